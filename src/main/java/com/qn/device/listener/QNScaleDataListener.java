package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;

/**
 * 秤数据与秤事件的监听，每个方法对应一个秤的广播
 */
public interface QNScaleDataListener {
    /**
     * 秤的状态变化 (BROADCAST_CONNECTION_STATE)
     */
    void onScaleStateChange(QNBleDevice device, int state);

    /**
     * 实时体重 (BROADCAST_GET_REAL_TIME_WEIGHT)
     */
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    /**
     * 测量结果 (BROADCAST_GET_REAL_TIME_DATA)
     */
    void onGetScaleData(QNBleDevice device, QNScaleData data);

    /**
     * 存储数据 (BROADCAST_GET_STORE_DATA)
     */
    void onGetStoredScale(QNBleDevice device, QNScaleStoreData storedData);

    /**
     * 电量 (BROADCAST_GET_BATTERY_DATA)
     */
    void onGetElectric(QNBleDevice device, int electric);

    /**
     * 用户注册完成，得到用户在秤中的序号 (BROADCAST_GET_USER_REGISTER_DATA)
     */
    void onRegisterUserComplete(QNBleDevice device, int userIndex);

    /**
     * 用户被删除 (BROADCAST_GET_USER_DELETE_DATA)
     */
    void onDeleteUserComplete(QNBleDevice device, int userIndex);

    /**
     * 自定义删除用户的结果 (BROADCAST_GET_USER_DEFINED_DELETE_DATA)
     */
    void onUserDefinedDeleteResult(QNBleDevice device, boolean success);

    /**
     * 访问用户的结果 (BROADCAST_GET_USER_VISIT_DATA)
     */
    void onVisitUserResult(QNBleDevice device, boolean success);

    /**
     * 同步用户信息完成 (BROADCAST_ON_SYNC_USER_INFO_COMPLETE)
     */
    void onSyncUserInfoComplete(QNBleDevice device, boolean success);

    /**
     * bow秤的位置 (BROADCAST_GET_WSP_BOW_LOCATION)
     */
    void onGetBowLocation(QNBleDevice device, String location);

    /**
     * bow秤的SN (BROADCAST_GET_WSP_BOW_SN)
     */
    void onGetBowSN(QNBleDevice device, String sn);
}
