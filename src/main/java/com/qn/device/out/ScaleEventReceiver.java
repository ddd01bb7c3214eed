/*
 * Turns wsp and bow scale event broadcasts into QNScaleDataListener calls, one action per listener
 * method, using the device and listener held by ScaleReceiver. When the extra is missing, index
 * extras default to -1, success flags to false and bow strings to null. Unlisted actions are
 * ignored.
 */
package com.qn.device.out;

import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNScaleDataListener;

/**
 * 秤事件广播的接收器：wsp秤的用户注册、删除、访问、同步与bow秤的信息
 */
public class ScaleEventReceiver extends ScaleReceiver {
    /**
     * 用户在秤中的序号 (int)
     */
    public static final String EXTRA_USER_INDEX = "extra_user_index";
    /**
     * 操作是否成功 (boolean)
     */
    public static final String EXTRA_RESULT = "extra_result";
    /**
     * bow秤的位置与SN (String)
     */
    public static final String EXTRA_LOCATION = "extra_location";
    public static final String EXTRA_SN = "extra_sn";

    /**
     * user is kept by ScaleReceiver, but no case in this receiver reads it.
     */
    public ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        super(device, user, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The connection state also reaches DataEventReceiver, which hands it to the listener;
        // it is not passed a second time from here.
        switch (intent.getAction()) {
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA":
                // Register and delete both read the same index key, so only the action tells the
                // two events apart.
                listener.onRegisterUserComplete(device, intent.getIntExtra(EXTRA_USER_INDEX, -1));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA":
                listener.onDeleteUserComplete(device, intent.getIntExtra(EXTRA_USER_INDEX, -1));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA":
                // Three result actions share EXTRA_RESULT, and a missing extra is reported as a
                // failure.
                listener.onUserDefinedDeleteResult(device, intent.getBooleanExtra(EXTRA_RESULT, false));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA":
                listener.onVisitUserResult(device, intent.getBooleanExtra(EXTRA_RESULT, false));
                break;
            case "com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE":
                listener.onSyncUserInfoComplete(device, intent.getBooleanExtra(EXTRA_RESULT, false));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION":
                // getStringExtra gives null when the extra is missing, and that null is passed to
                // the listener as is.
                listener.onGetBowLocation(device, intent.getStringExtra(EXTRA_LOCATION));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN":
                listener.onGetBowSN(device, intent.getStringExtra(EXTRA_SN));
                break;
            default:
                break;
        }
    }
}
