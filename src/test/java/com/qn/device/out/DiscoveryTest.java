/*
 * Checks how QNBleApi routes the scan service's local broadcasts to a discovery listener, and
 * which status start and stop return before the SDK is initialised. Phone.Results collects the
 * status codes the API hands back, and next reads them in order. scanner sends each intent through
 * LocalBroadcastManager and calls Phone.idle so it is handled before the assertions.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import qn.sdk.internal.receiver.DiscoveryReceiver;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    private static void scanner(Intent intent) {
        LocalBroadcastManager.getInstance(Phone.app()).sendBroadcast(intent);
        Phone.idle();
    }

    @Test
    public void discoveryListenerHearsTheScanner() {
        QNBleApi api = Phone.bleApi();
        List<String> heard = new ArrayList<>();
        api.setBleDeviceDiscoveryListener(new QNBleDeviceDiscoveryListener() {
            @Override
            public void onDeviceDiscover(QNBleDevice device) {
                heard.add("device " + device.getMac() + " " + device.getDeviceType() + " " + device.getRssi());
            }

            @Override
            public void onStartScan() {
                heard.add("start");
            }

            @Override
            public void onStopScan() {
                heard.add("stop");
            }

            @Override
            public void onScanFail(int code) {
                heard.add("fail " + code);
            }
        });
        Phone.Results results = new Phone.Results();
        api.startBleDeviceDiscovery(results);
        // Without initSdk, starting discovery is refused with ERROR_NOT_INIT_SDK.
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), (int) results.next());
        api.stopBleDeviceDiscovery(results);
        // Stopping still makes the listener hear "stop" once idle runs, while the status returned
        // is the one stored from the refused start.
        Phone.idle();
        assertEquals(List.of("stop"), heard);
        assertEquals("the stored status", CheckStatus.ERROR_NOT_INIT_SDK.getCode(), (int) results.next());

        // A device with RSSI -60 and a type-100 WiFi advertisement must be reported with that MAC,
        // type and RSSI.
        scanner(new Intent("action_device_appear")
                .putExtra(DiscoveryReceiver.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:31"))
                .putExtra(DiscoveryReceiver.EXTRA_RSSI, -60)
                .putExtra(DiscoveryReceiver.EXTRA_SCAN_RECORD, Phone.bytes(Phone.advertisement(100, ScaleBleUtils.FLAG_WIFI))));
        // This device, sent without RSSI, is absent from the expected list, so a record the
        // receiver cannot build is dropped silently.
        scanner(new Intent("action_device_appear")
                .putExtra(DiscoveryReceiver.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:32"))
                .putExtra(DiscoveryReceiver.EXTRA_SCAN_RECORD, Phone.bytes("0909514E2D5363616C65")));
        // The failure code 2 travels through EXTRA_SCAN_FAIL_CODE to onScanFail.
        scanner(new Intent("action_scan_fail").putExtra(DiscoveryReceiver.EXTRA_SCAN_FAIL_CODE, 2));
        assertEquals(List.of("stop", "device AA:BB:CC:DD:EE:31 100 -60", "fail 2"), heard);

        api.setBleDeviceDiscoveryListener(null);
        Phone.idle();
        int heardBefore = heard.size();
        // After clearing the listener, a scan-fail broadcast with no code must add nothing.
        scanner(new Intent("action_scan_fail"));
        assertEquals(heardBefore, heard.size());
        // Clearing the listener does not change the start result, which is still the
        // not-initialised code.
        api.startBleDeviceDiscovery(results);
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), (int) results.next());
    }
}
