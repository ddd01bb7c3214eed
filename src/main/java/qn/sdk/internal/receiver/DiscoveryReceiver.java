/*
 * Turns the scan service's broadcasts into QNBleDeviceDiscoveryListener callbacks, rebuilding a
 * QNBleDevice from each advertisement it reports. Every callback is posted to the handler given at
 * construction, so the listener runs on that handler's thread rather than inside onReceive.
 * stopScan only asks BleScanService to stop the scan under QNBleApi.SCAN_ID. The action_stop_scan
 * broadcast that follows is what produces onStopScan.
 */
package qn.sdk.internal.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;

/**
 * 扫描广播的接收器，在 handler 的线程上通知扫描监听
 */
public class DiscoveryReceiver extends BroadcastReceiver {
    /**
     * action_device_appear 的附带数据：BluetoothDevice、信号强度 (int) 与广播数据 (byte[])
     */
    public static final String EXTRA_DEVICE = "extra_device";
    public static final String EXTRA_RSSI = "extra_rssi";
    public static final String EXTRA_SCAN_RECORD = "extra_scan_record";
    /**
     * action_scan_fail 的错误码 (int)
     */
    public static final String EXTRA_SCAN_FAIL_CODE = "extra_scan_fail_code";

    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    /**
     * Kept only for stopScan; onReceive uses the context it is handed instead.
     */
    private final Context context;

    public DiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    /**
     * 停止扫描，扫描服务会广播 action_stop_scan
     */
    public void stopScan() {
        BleScanService.stopScan(context, QNBleApi.SCAN_ID);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action_device_appear":
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(EXTRA_DEVICE);
                byte[] scanRecord = intent.getByteArrayExtra(EXTRA_SCAN_RECORD);
                // Without the Bluetooth device or the raw advertisement bytes nothing can be
                // built, so the broadcast is dropped with no callback.
                if (bluetoothDevice == null || scanRecord == null) {
                    return;
                }
                // A missing RSSI extra becomes 0.
                QNBleDevice device = new QNBleDevice().build(bluetoothDevice,
                        intent.getIntExtra(EXTRA_RSSI, 0), scanRecord);
                // build can yield null for an advertisement it cannot read, and such devices are
                // never reported, as the second device in DiscoveryTest shows.
                if (device != null) {
                    handler.post(() -> listener.onDeviceDiscover(device));
                }
                break;
            case "action_start_scan":
                handler.post(listener::onStartScan);
                break;
            case "action_stop_scan":
                handler.post(listener::onStopScan);
                break;
            case "action_scan_fail":
                // The code is read before posting, so the lambda captures a plain int; a missing
                // extra becomes 0.
                int code = intent.getIntExtra(EXTRA_SCAN_FAIL_CODE, 0);
                handler.post(() -> listener.onScanFail(code));
                break;
            default:
                break;
        }
    }
}
