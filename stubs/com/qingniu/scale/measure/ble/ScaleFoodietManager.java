package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScale;

/**
 * Stand-in for the maker's kitchen-scale connection (a device, not rebuilt here): there is no
 * radio and no scale, so it only logs.
 */
public class ScaleFoodietManager {
    private static ScaleFoodietManager instance;

    public static synchronized ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleFoodietManager();
        }
        return instance;
    }

    public void startConnect(BleScale scale) {
        QNLogUtils.log("ScaleFoodietManager", "startConnect, no scale here: " + scale);
    }

    public void stopConnect() {
        QNLogUtils.log("ScaleFoodietManager", "stopConnect");
    }
}
