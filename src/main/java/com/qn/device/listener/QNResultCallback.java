package com.qn.device.listener;

/**
 * sdk接口调用的结果回调
 */
public interface QNResultCallback {
    /**
     * @param code {@link com.qn.device.constant.CheckStatus} 的code
     * @param msg  结果说明
     */
    void onResult(int code, String msg);
}
