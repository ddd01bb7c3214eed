/*
 * Shape codes; SHAPE_NONE (code 0) is the only one and is QNUser's default.
 */
package com.qn.device.constant;

/**
 * 用户体型
 */
public enum UserShape {
    SHAPE_NONE(0);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
