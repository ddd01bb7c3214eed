/*
 * Holds the device, record and RSSI exactly as passed to the constructor.
 */
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the maker's scanner library: one advertisement seen from a device.
 */
public class ScanResult {
    private final BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }
}
