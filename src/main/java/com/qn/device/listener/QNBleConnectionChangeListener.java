package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * 蓝牙连接过程的监听，每个方法对应一个连接广播
 */
public interface QNBleConnectionChangeListener {
    /**
     * 连接状态变化 (BROADCAST_CONNECTION_STATE)
     */
    void onConnectionStateChange(QNBleDevice device, int state);

    /**
     * 连接出错 (BROADCAST_ERROR)
     */
    void onConnectError(QNBleDevice device, int errorCode);

    /**
     * 服务发现完成 (BROADCAST_SERVICES_DISCOVERED)
     */
    void onServiceSearchComplete(QNBleDevice device);

    /**
     * 设备可以通信 (DEVICE_READY)
     */
    void onDeviceReady(QNBleDevice device);

    /**
     * 连接超时 (BROADCAST_CONNECT_OUTTIME)
     */
    void onConnectOutTime(QNBleDevice device);
}
