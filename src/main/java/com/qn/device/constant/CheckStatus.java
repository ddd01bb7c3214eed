/*
 * Fixed list of call results, each pairing a numeric code with a Chinese message. OK is 0, and the
 * errors run from 1001 to 1021 in declaration order with no gaps. Callers pass getCode and getMsg
 * to QNResultCallback.onResult, as WifiRegisterTask does.
 */
package com.qn.device.constant;

/**
 * sdk接口调用的结果状态
 */
public enum CheckStatus {
    OK(0, "成功"),
    ERROR_NOT_INIT_SDK(1001, "未初始化SDK"),
    ERROR_FIRST_DATA_FILE_URI(1002, "初始化文件地址错误"),
    ERROR_INIT_FILE(1003, "初始化文件数据异常"),
    ERROR_INVALIDATE_APP_ID(1004, "appId不合法"),
    ERROR_PACKAGE_NAME(1005, "包名不合法"),
    ERROR_BLUETOOTH_UNSUPPORTED(1006, "手机不支持蓝牙BLE"),
    ERROR_BLUETOOTH_CLOSED(1007, "蓝牙未开启"),
    ERROR_LOCATION_PERMISSION(1008, "没有定位权限"),
    ERROR_ILLEGAL_ARGUMENT(1009, "参数异常"),
    ERROR_MISS_DISCOVERY_LISTENER(1010, "未设置扫描监听"),
    ERROR_MISS_DATA_LISTENER(1011, "未设置数据监听"),
    ERROR_USER_GENDER(1012, "用户性别异常"),
    ERROR_USER_SHAPE_GOAL_TYPE(1013, "用户体型与目标不匹配"),
    ERROR_DEVICE_TYPE(1014, "设备类型不支持"),
    ERROR_WSP_USER_SECRET(1015, "wsp用户密钥错误"),
    ERROR_WSP_USER_INDEX(1016, "wsp用户序号错误"),
    ERROR_REGISTER_DEVICE(1017, "设备注册失败"),
    ERROR_WIFI_PARAMS(1018, "WiFi参数错误"),
    ERROR_USER_ID_EMPTY(1019, "用户id为空"),
    ERROR_USER_BIRTHDAY(1020, "用户生日异常"),
    ERROR_USER_ATHLETE_TYPE(1021, "用户运动员模式参数异常");

    /**
     * Codes are set per constant rather than taken from ordinal(), so reordering the constants
     * keeps each code unchanged.
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
