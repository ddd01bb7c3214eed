/*
 * Shared base of the two scale receivers. device and user are package-visible and replaceable
 * through the setters, and subclasses read them on each broadcast, while the listener is fixed at
 * construction.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;

import com.qn.device.listener.QNScaleDataListener;

/**
 * 秤数据与秤事件接收器共有的当前设备、用户与监听
 */
abstract class ScaleReceiver extends BroadcastReceiver {
    QNBleDevice device;
    QNUser user;
    final QNScaleDataListener listener;

    ScaleReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }
}
