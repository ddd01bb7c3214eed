/*
 * Fills itself from a scan result, using the scanned device's own address as the mac. The result
 * of fill is not used, so an invalid broadcast leaves the fields as they were.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * 广播秤（类型 120、121），由 buildBroadcastDevice 构建
 */
public class QNBleBroadcastDevice extends QNBleDevice {

    public void buildData(Context context, ScanResult scanResult) {
        fill(scanResult.getDevice().getAddress(), scanResult);
    }
}
