/*
 * Chooses an algorithm code from a user's shape and goal, and passes a WSP algorithm number
 * through unchanged.
 */
package qn.sdk.internal.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/**
 * 根据用户体型与目标选择算法
 */
public class AlgorithmMatcher {

    /**
     * @return 0 表示使用设备自身的算法，-1 表示该体型与目标没有对应算法
     */
    public static int matchAlgorithm(UserShape userShape, UserGoal userGoal) {
        // Only the exact pair SHAPE_NONE with GOAL_NONE gives 0; any other shape or goal, even
        // with the other left at NONE, gives -1.
        return userShape == UserShape.SHAPE_NONE && userGoal == UserGoal.GOAL_NONE ? 0 : -1;
    }

    /**
     * The WSP scale numbers its algorithms as the device advertises them and reads the athlete
     * flag from the user record it is sent (BleUser carries athleteType), so no algorithm needs
     * remapping: the value passes through for both athlete types, and eight-electrode devices
     * are set to 7 by the callers afterwards.
     */
    public static int toWspAlgorithm(int athleteType, int alg) {
        return alg;
    }
}
