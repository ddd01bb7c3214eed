package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/**
 * 厨房秤的监听，每个方法对应一个厨房秤广播
 */
public interface QNBleKitchenDataListener {
    /**
     * 厨房秤重量 (BROADCAST_GET_FOOD_SCALE_DATA)
     */
    void onGetFoodScaleData(QNBleKitchenDevice device, double weight);

    /**
     * 连接状态变化 (BROADCAST_CONNECTION_STATE)
     */
    void onConnectionStateChange(QNBleKitchenDevice device, int state);

    /**
     * 连接出错 (BROADCAST_ERROR)
     */
    void onConnectError(QNBleKitchenDevice device, int errorCode);
}
