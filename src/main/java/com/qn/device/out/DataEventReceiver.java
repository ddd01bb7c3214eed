/*
 * Turns scale broadcasts into QNScaleDataListener calls: onReceive switches on the intent action,
 * reads the extras under the EXTRA_ keys and passes them to the matching listener method together
 * with the device held by ScaleReceiver. Measurement broadcasts go through readMeasurement, which
 * pairs the extras with the current user and device. Live measurements are then turned into a
 * QNScaleData with a BMI, while stored ones are passed on raw. Actions not listed are ignored, and
 * any missing extra reads as 0.
 */
package com.qn.device.out;

import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNScaleDataListener;

import qn.sdk.internal.receiver.ConnectionReceiver;

/**
 * 秤数据广播的接收器：状态、实时体重、测量数据、存储数据与电量
 */
public class DataEventReceiver extends ScaleReceiver {
    /**
     * 体重，单位kg (double)
     */
    public static final String EXTRA_WEIGHT = "extra_weight";
    /**
     * 测量数据的阻抗与心率 (int)
     */
    public static final String EXTRA_RESISTANCE_50 = "extra_resistance_50";
    public static final String EXTRA_RESISTANCE_500 = "extra_resistance_500";
    public static final String EXTRA_HEART_RATE = "extra_heart_rate";
    /**
     * 电量 (int)
     */
    public static final String EXTRA_BATTERY = "extra_battery";

    public DataEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        super(device, user, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // The state is read under ConnectionReceiver's key rather than one of this class's
                // keys, and is 0 when the extra is absent.
                listener.onScaleStateChange(device,
                        intent.getIntExtra(ConnectionReceiver.EXTRA_CONNECTION_STATE, 0));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                listener.onGetUnsteadyWeight(device, intent.getDoubleExtra(EXTRA_WEIGHT, 0));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                // generateScaleData adds the BMI from the user's height, so a real-time result
                // carries a BMI while a stored one (next case) does not.
                listener.onGetScaleData(device, readMeasurement(intent).generateScaleData());
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA":
                listener.onGetStoredScale(device, readMeasurement(intent));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA":
                listener.onGetElectric(device, intent.getIntExtra(EXTRA_BATTERY, 0));
                break;
            default:
                break;
        }
    }

    /**
     * 广播中的测量数据，属于当前用户与设备
     */
    private QNScaleStoreData readMeasurement(Intent intent) {
        // A new object is built for each broadcast, so listeners never share one measurement; user
        // and device are whatever setUser and setDevice last stored.
        QNScaleStoreData data = new QNScaleStoreData();
        data.setUser(user);
        data.setDevice(device);
        data.setWeight(intent.getDoubleExtra(EXTRA_WEIGHT, 0));
        data.setResistance50(intent.getIntExtra(EXTRA_RESISTANCE_50, 0));
        data.setResistance500(intent.getIntExtra(EXTRA_RESISTANCE_500, 0));
        data.setHeartRate(intent.getIntExtra(EXTRA_HEART_RATE, 0));
        return data;
    }
}
