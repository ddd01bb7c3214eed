/*
 * Goal codes; GOAL_NONE (code 0) is the only one and is QNUser's default.
 */
package com.qn.device.constant;

/**
 * 用户运动目标
 */
public enum UserGoal {
    GOAL_NONE(0);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
