/*
 * Scale subtype that fills itself from a scan result using the device address, and records whether
 * it is the Bluetooth-connected kind.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * 厨房秤，由 buildKitchenDevice 构建
 */
public class QNBleKitchenDevice extends QNBleDevice {
    /**
     * true 为蓝牙连接的厨房秤（类型 101），false 为广播厨房秤（类型 123）
     */
    private boolean bluetooth;

    /**
     * bluetooth is stored even when fill rejects the broadcast.
     */
    public void buildData(ScanResult scanResult, boolean bluetooth) {
        fill(scanResult.getDevice().getAddress(), scanResult);
        this.bluetooth = bluetooth;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }
}
