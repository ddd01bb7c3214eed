/*
 * Maps kitchen-scale broadcasts to QNBleKitchenDataListener calls. The weight is read under
 * DataEventReceiver's weight key, and the state and error codes under ConnectionReceiver's keys.
 * Missing extras read as 0, and other actions are ignored.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleKitchenDataListener;

import qn.sdk.internal.receiver.ConnectionReceiver;

/**
 * 厨房秤广播的接收器：重量、连接状态与错误
 */
public class KitchenDataReceiver extends BroadcastReceiver {
    private final QNBleKitchenDataListener listener;
    /**
     * Null until setDevice is called; broadcasts received before then reach the listener with a
     * null device.
     */
    private QNBleKitchenDevice device;

    public KitchenDataReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA":
                listener.onGetFoodScaleData(device, intent.getDoubleExtra(DataEventReceiver.EXTRA_WEIGHT, 0));
                break;
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                listener.onConnectionStateChange(device,
                        intent.getIntExtra(ConnectionReceiver.EXTRA_CONNECTION_STATE, 0));
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                listener.onConnectError(device, intent.getIntExtra(ConnectionReceiver.EXTRA_ERROR_CODE, 0));
                break;
            default:
                break;
        }
    }
}
