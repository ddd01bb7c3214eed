/*
 * Five states in fixed order, from Unknown at ordinal 0 to PoweredOn at ordinal 4.
 */
package com.qn.device.constant;

/**
 * 系统蓝牙状态；getCurSystemBleState 返回其序号，顺序不可改变
 */
public enum QNBLEState {
    Unknown,
    Unsupported,
    Unauthiorized,
    PoweredOff,
    PoweredOn
}
