package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in for the maker's WSP (BLE and WiFi) scale connection service (a device, not rebuilt here): there is no radio and no scale,
 * so start and stop only log.
 */
public class ScaleWspBleService {

    public static void start(Context context, BleScale scale, BleUser user) {
        QNLogUtils.log("ScaleWspBleService", "start, no scale here: " + scale);
    }

    public static void stop(Context context) {
        QNLogUtils.log("ScaleWspBleService", "stop");
    }
}
