package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * 蓝牙设备扫描的监听，每个方法对应一个扫描广播
 */
public interface QNBleDeviceDiscoveryListener {
    /**
     * 发现设备 (action_device_appear)
     */
    void onDeviceDiscover(QNBleDevice device);

    /**
     * 开始扫描 (action_start_scan)
     */
    void onStartScan();

    /**
     * 停止扫描 (action_stop_scan)
     */
    void onStopScan();

    /**
     * 扫描失败 (action_scan_fail)
     */
    void onScanFail(int code);
}
