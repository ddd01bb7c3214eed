/*
 * Forwards connection-lifecycle broadcasts to one QNBleConnectionChangeListener, tagging every
 * callback with the device last given to setDevice. The device, listener and WiFi configuration
 * are plain mutable fields that the owner fills in before broadcasts arrive. The receiver only
 * reads them and never sets them itself, and nothing is delivered while the listener is null.
 */
package qn.sdk.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * 连接过程广播的接收器，把每个广播交给连接监听
 */
public class ConnectionReceiver extends BroadcastReceiver {
    /**
     * 连接状态 (int)，连接、秤数据与厨房秤的接收器共用
     */
    public static final String EXTRA_CONNECTION_STATE = "extra_connection_state";
    /**
     * 错误码 (int)
     */
    public static final String EXTRA_ERROR_CODE = "extra_error_code";

    /**
     * Passed unchanged to every callback; it is reported as null until setDevice is called.
     */
    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    /**
     * 待配网的WiFi信息，connectDevice 连接 wsp 秤时读取
     */
    private QNWiFiConfig wiFiConfig;

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wiFiConfig;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing state extra is reported as 0, and the same holds for the error code
                // below.
                listener.onConnectionStateChange(device, intent.getIntExtra(EXTRA_CONNECTION_STATE, 0));
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                listener.onConnectError(device, intent.getIntExtra(EXTRA_ERROR_CODE, 0));
                break;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                listener.onServiceSearchComplete(device);
                break;
            case "com.qingniu.ble.DEVICE_READY":
                listener.onDeviceReady(device);
                break;
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                listener.onConnectOutTime(device);
                break;
            // Any other action is ignored, so registering this receiver for more actions produces
            // no callbacks.
            default:
                break;
        }
    }
}
