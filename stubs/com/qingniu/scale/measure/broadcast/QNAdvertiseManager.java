package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;

/**
 * Stand-in for the maker's advertiser (it drives the phone's radio, not rebuilt here): there is
 * no radio, so advertising reports failure and stop only logs.
 */
public class QNAdvertiseManager {
    private final AdvertiseStatusCallback callback;

    private QNAdvertiseManager(AdvertiseStatusCallback callback) {
        this.callback = callback;
    }

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        return new QNAdvertiseManager(callback);
    }

    public void advertise(Context context, String mac, String modelId, int unit) {
        QNLogUtils.log("QNAdvertiseManager", "no radio to advertise unit " + unit);
        callback.onStartFailure();
    }

    public void stop(Context context) {
        QNLogUtils.log("QNAdvertiseManager", "stop");
    }
}
