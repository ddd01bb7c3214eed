/*
 * Registers a dual-mode scale with the server in the background. loadFileInBackground posts appId,
 * mac and model id (params 0, 1 and 2) and maps the outcome to a CheckStatus. onFinish records a
 * successful mac in the list shared with QNBleApi, stores the result in QNBleApi.status and
 * reports it to the callback.
 */
package com.qn.device.out;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.io.IOException;
import java.util.List;

import qn.sdk.internal.util.AsyncLoadTask;
import qn.sdk.internal.util.RemoteConfigClient;

/**
 * 向服务器注册WiFi双模秤，以 (appId, mac, modelId) 执行
 */
public class WifiRegisterTask extends AsyncLoadTask<QNBleApi, String, CheckStatus> {
    private final QNResultCallback callback;
    /**
     * 注册成功的mac，与 QNBleApi 共用
     */
    private final List<String> registeredMacs;
    /**
     * Set from params[1] in loadFileInBackground so that onFinish can add it to the list.
     */
    private String mac;

    public WifiRegisterTask(QNBleApi api, QNResultCallback callback, List<String> registeredMacs) {
        super(api);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected void onStart(QNBleApi target) {
        QNLogUtils.log("WifiRegisterTask", "开始注册WiFi双模秤");
    }

    @Override
    protected CheckStatus loadFileInBackground(QNBleApi target, String... params) {
        mac = params[1];
        try {
            RemoteConfigClient.post("/device/register", "appId=" + RemoteConfigClient.encode(params[0])
                    + "&mac=" + RemoteConfigClient.encode(mac)
                    + "&modelId=" + RemoteConfigClient.encode(params[2]));
            return CheckStatus.OK;
        } catch (IOException e) {
            QNLogUtils.logAndWrite("WifiRegisterTask", "注册失败：" + e);
            return CheckStatus.ERROR_REGISTER_DEVICE;
        }
    }

    @Override
    protected void onFinish(QNBleApi target, CheckStatus result) {
        if (result == CheckStatus.OK) {
            registeredMacs.add(mac);
        }
        // The status is written on failure as well as on success, and before the callback runs.
        QNBleApi.status = result;
        callback.onResult(result.getCode(), result.getMsg());
    }
}
