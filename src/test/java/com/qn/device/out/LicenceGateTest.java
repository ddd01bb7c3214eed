/*
 * Leaves the SDK uninitialised with a failed initSdk, then calls every gated method. It checks
 * that each call reports ERROR_NOT_INIT_SDK once, that every builder returns null, and that a
 * connection listener hears nothing. The inputs are well formed: a device from buildFlutterDevice,
 * a parseable advertisement and a full user. That way the refusals come from the gate rather than
 * from bad arguments.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleProtocolDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Without a licence every gated call answers ERROR_NOT_INIT_SDK and does nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {

    @Test
    public void everyGatedCallAnswersNotInitialised() {
        QNBleApi api = Phone.bleApi();
        Phone.Results results = new Phone.Results();
        // Inline content that is no licence; the ERROR_INIT_FILE answer confirms the refused state
        // the rest of the test relies on.
        api.initSdk("appId", "hello", false, results);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), (int) results.next());

        String mac = "AA:BB:CC:DD:EE:41";
        // Built before the gated calls; buildFlutterDevice takes no callback, so it adds nothing
        // to the count below.
        QNBleDevice device = api.buildFlutterDevice(mac, Phone.advertisement(140, ScaleBleUtils.FLAG_WIFI));
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // A well-formed advertisement, so a null from the build calls below is not down to
        // unreadable bytes.
        byte[] scanRecord = Phone.bytes(Phone.advertisement(120, 0));
        QNUser user = new QNUser().build("u1", 175, "male", new Date(0), 0, UserShape.SHAPE_NONE,
                UserGoal.GOAL_NONE, 0, 1, 1, null);
        Date birthday = new Date(0);

        api.startBleDeviceDiscovery(results);
        api.connectDevice(device, user, results);
        api.connectWspDevice(device, new QNWspConfig(), results);
        api.disconnectDevice(device, results);
        api.disconnectDevice(mac, results);
        api.connectBleKitchenDevice(new QNBleKitchenDevice(), results);
        List<Object> built = new ArrayList<>();
        built.add(api.buildUser("u1", 175, "male", birthday, results));
        built.add(api.buildUser("u1", 175, "male", birthday, 1, results));
        built.add(api.buildUser("u1", 175, "male", birthday, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, results));
        built.add(api.buildUser("u1", 175, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, results));
        built.add(api.buildUser("u1", 175, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.5, results));
        built.add(api.buildUser("u1", 175, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.5, 1, 1, results));
        built.add(api.buildUser("u1", 175, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.5, 1, 1,
                new QNIndicateConfig(), results));
        built.add(api.buildDevice(bluetoothDevice, -50, scanRecord, results));
        built.add(api.buildBroadcastDevice(bluetoothDevice, -50, scanRecord, results));
        built.add(api.buildKitchenDevice(bluetoothDevice, -50, scanRecord, results));
        built.add(api.buildProtocolHandler(device, user, new QNBleProtocolDelegate() {
        }, results));
        for (Object object : built) {
            assertNull(object);
        }
        // 17 codes: six discovery and connection calls, seven buildUser overloads and four device
        // and handler builders. The message names the position that failed.
        for (int i = 0; i < 17; i++) {
            assertEquals("call " + i, CheckStatus.ERROR_NOT_INIT_SDK.getCode(), (int) results.next());
        }
        // A null here proves that no call answered twice.
        assertNull(results.next());

        api.setNotificationInfo("title", "content", results);
        assertEquals("the stored status", CheckStatus.ERROR_NOT_INIT_SDK.getCode(), (int) results.next());

        List<Object> heard = new ArrayList<>();
        // The dynamic proxy records the name of every listener method invoked, so any callback at
        // all would show up in heard.
        api.setBleConnectionChangeListener((QNBleConnectionChangeListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{QNBleConnectionChangeListener.class},
                (proxy, method, args) -> heard.add(method.getName())));
        // LocalBroadcastManager delivers through a main-looper handler, so idle() must run before
        // heard is checked.
        LocalBroadcastManager.getInstance(Phone.app()).sendBroadcast(new Intent("com.qingniu.ble.DEVICE_READY"));
        Phone.idle();
        assertTrue(heard.isEmpty());
    }
}
