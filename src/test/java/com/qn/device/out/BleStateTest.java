/*
 * Robolectric tests of how QNBleApi reports the system Bluetooth state in two ways.
 * getCurSystemBleState gives the value on demand, and a registered BleStateListener receives it
 * from ACTION_STATE_CHANGED broadcasts. sendState sends such a broadcast and calls Phone.idle
 * before the assertions read what the listener heard.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleStateTest {

    private static void sendState(int state) {
        Phone.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        Phone.idle();
    }

    @Test
    public void curSystemBleStateFollowsThePhone() {
        Phone.setBle(false);
        QNBleApi api = Phone.api();
        // The order matters: with no Bluetooth the answer is Unsupported, and with Bluetooth but
        // BLUETOOTH denied it is Unauthiorized. Only once permission is granted does the adapter
        // state map to PoweredOn, PoweredOff, or Unknown for STATE_TURNING_ON.
        assertEquals(QNBLEState.Unsupported.ordinal(), api.getCurSystemBleState());

        Phone.setBle(true);
        shadowOf(Phone.app()).denyPermissions(Manifest.permission.BLUETOOTH);
        assertEquals(QNBLEState.Unauthiorized.ordinal(), api.getCurSystemBleState());

        shadowOf(Phone.app()).grantPermissions(Manifest.permission.BLUETOOTH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
        shadowOf(adapter).setState(BluetoothAdapter.STATE_TURNING_ON);
        assertEquals(QNBLEState.Unknown.ordinal(), api.getCurSystemBleState());
    }

    @Test
    public void bleStateListenerHearsAdapterChanges() {
        QNBleApi api = Phone.bleApi();
        // The path names no file, yet the listener below still receives broadcasts.
        api.initSdk("appId", "/no/such/file", new Phone.Results());
        List<QNBLEState> heard = new ArrayList<>();
        api.setBleStateListener(heard::add);

        sendState(BluetoothAdapter.STATE_OFF);
        sendState(BluetoothAdapter.STATE_ON);
        assertEquals(List.of(QNBLEState.PoweredOff, QNBLEState.PoweredOn), heard);

        // Clearing the listener stops delivery, so the next broadcast leaves the count at two.
        api.setBleStateListener(null);
        sendState(BluetoothAdapter.STATE_OFF);
        assertEquals(2, heard.size());

        // Setting a listener again resumes delivery after a null.
        api.setBleStateListener(heard::add);
        sendState(BluetoothAdapter.STATE_OFF);
        assertEquals(QNBLEState.PoweredOff, heard.get(2));
    }

    @Test
    public void bleStateListenerWithoutBleHearsUnsupportedAtOnce() {
        Phone.setBle(false);
        List<QNBLEState> heard = new ArrayList<>();
        Phone.api().setBleStateListener(heard::add);
        // Without Bluetooth, Unsupported is delivered during registration itself, with no
        // broadcast sent.
        assertEquals(List.of(QNBLEState.Unsupported), heard);
    }
}
