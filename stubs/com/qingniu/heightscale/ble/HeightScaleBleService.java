/*
 * Both calls only log through QNLogUtils, so they reach any external log listener.
 */
package com.qingniu.heightscale.ble;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

/**
 * Stand-in for the maker's height scale connection service (a device, not rebuilt here): there is no radio and no scale,
 * so start and stop only log.
 */
public class HeightScaleBleService {

    public static void start(Context context, BleScale scale, BleUser user) {
        QNLogUtils.log("HeightScaleBleService", "start, no scale here: " + scale);
    }

    public static void stop(Context context) {
        QNLogUtils.log("HeightScaleBleService", "stop");
    }
}
