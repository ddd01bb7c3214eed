/*
 * Mutable settings object with plain getters and setters and no validation, so any int is accepted
 * as unit or duration. By default every flag is false and unit is 0.
 */
package com.qn.device.out;

/**
 * sdk的配置，由 QNBleApi.getConfig() 获取后修改
 */
public class QNConfig {
    /**
     * {@link com.qn.device.constant.QNUnit} 中的单位
     */
    private int unit;
    /**
     * 为 true 时扫描与连接不检查定位权限
     */
    private boolean notCheckGPS;
    /**
     * 为 true 时扫描与广播秤连接前发送增强广播
     */
    private boolean enhanceBleBroadcast;
    /**
     * 扫描时长，单位ms，0 表示不限
     */
    private int duration;

    /**
     * The default of 0 equals QNUnit.WEIGHT_UNIT_KG, and setUnit does not check the value against
     * QNUnit.
     */
    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
