/*
 * Drives QNBleApi's scale-data and kitchen-data listeners with the local broadcasts their
 * receivers listen for. Each callback is recorded as text, so one list comparison checks which
 * callbacks fired, with what values and in what order. Each test registers its listener twice and
 * later clears it, which shows that a double registration gives one delivery per broadcast and
 * that clearing stops delivery. The extra keys are taken from DataEventReceiver,
 * ScaleEventReceiver and ConnectionReceiver, so renaming a key there changes what these tests
 * send.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import qn.sdk.internal.receiver.ConnectionReceiver;

/**
 * The scale's broadcasts are sent here as the device-side services would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataListenerTest {
    /**
     * Shared by every callback of dataListener, in the order the callbacks were heard.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Sets the action on the given intent, sends it through LocalBroadcastManager, and calls
     * Phone.idle before returning, so each broadcast is handled before the next one is sent.
     */
    private static void scale(String action, Intent values) {
        LocalBroadcastManager.getInstance(Phone.app()).sendBroadcast(values.setAction(action));
        Phone.idle();
    }

    /**
     * Sends an action with no extras, used to check that a cleared listener hears nothing.
     */
    private static void scale(String action) {
        scale(action, new Intent());
    }

    /**
     * Each callback adds a short tagged string, so a wrong callback or a swapped value changes the
     * compared list.
     */
    private final QNScaleDataListener dataListener = new QNScaleDataListener() {
        @Override
        public void onScaleStateChange(QNBleDevice device, int state) {
            heard.add("state " + state);
        }

        @Override
        public void onGetUnsteadyWeight(QNBleDevice device, double weight) {
            heard.add("weight " + weight);
        }

        @Override
        public void onGetScaleData(QNBleDevice device, QNScaleData data) {
            // Records weight, resistance at 50 and BMI; the BMI stays 0.0 in this test.
            heard.add("data " + data.getWeight() + " " + data.getResistance50() + " " + data.getBmi());
        }

        @Override
        public void onGetStoredScale(QNBleDevice device, QNScaleStoreData storedData) {
            // The stored record is turned back into scale data, and only its heart rate is
            // recorded.
            heard.add("stored " + storedData.generateScaleData().getHeartRate());
        }

        @Override
        public void onGetElectric(QNBleDevice device, int electric) {
            heard.add("battery " + electric);
        }

        @Override
        public void onRegisterUserComplete(QNBleDevice device, int userIndex) {
            heard.add("registered " + userIndex);
        }

        @Override
        public void onDeleteUserComplete(QNBleDevice device, int userIndex) {
            heard.add("deleted " + userIndex);
        }

        @Override
        public void onUserDefinedDeleteResult(QNBleDevice device, boolean success) {
            heard.add("defined delete " + success);
        }

        @Override
        public void onVisitUserResult(QNBleDevice device, boolean success) {
            heard.add("visit " + success);
        }

        @Override
        public void onSyncUserInfoComplete(QNBleDevice device, boolean success) {
            heard.add("synced " + success);
        }

        @Override
        public void onGetBowLocation(QNBleDevice device, String location) {
            heard.add("location " + location);
        }

        @Override
        public void onGetBowSN(QNBleDevice device, String sn) {
            heard.add("sn " + sn);
        }
    };

    @Test
    public void dataListenerHearsEachScaleBroadcast() {
        QNBleApi api = Phone.bleApi();
        api.setDataListener(dataListener);
        // The second registration must not add a second receiver: the expected list has exactly
        // one entry per broadcast.
        api.setDataListener(dataListener);
        // Shared prefix of the scale-data actions sent below.
        String data = "com.qingniu.scale.constant.";
        scale(data + "BROADCAST_GET_REAL_TIME_WEIGHT", new Intent().putExtra(DataEventReceiver.EXTRA_WEIGHT, 70.5));
        // The connection-state action reaches onScaleStateChange, so the data listener also hears
        // ConnectionReceiver's action and extra.
        scale("com.qingniu.ble.BROADCAST_CONNECTION_STATE", new Intent().putExtra(ConnectionReceiver.EXTRA_CONNECTION_STATE, 2));
        // One intent serves both the live and the stored measurement; the first callback reads
        // weight and resistance from it, the second reads heart rate.
        Intent measurement = new Intent()
                .putExtra(DataEventReceiver.EXTRA_WEIGHT, 70.0)
                .putExtra(DataEventReceiver.EXTRA_RESISTANCE_50, 600)
                .putExtra(DataEventReceiver.EXTRA_HEART_RATE, 72);
        scale(data + "BROADCAST_GET_REAL_TIME_DATA", measurement);
        scale(data + "BROADCAST_GET_STORE_DATA", measurement);
        scale(data + "BROADCAST_GET_BATTERY_DATA", new Intent().putExtra(DataEventReceiver.EXTRA_BATTERY, 80));
        scale(data + "BROADCAST_GET_USER_REGISTER_DATA", new Intent().putExtra(ScaleEventReceiver.EXTRA_USER_INDEX, 3));
        scale(data + "BROADCAST_GET_USER_DELETE_DATA", new Intent().putExtra(ScaleEventReceiver.EXTRA_USER_INDEX, 4));
        scale(data + "BROADCAST_GET_USER_DEFINED_DELETE_DATA", new Intent().putExtra(ScaleEventReceiver.EXTRA_RESULT, true));
        scale(data + "BROADCAST_GET_USER_VISIT_DATA", new Intent().putExtra(ScaleEventReceiver.EXTRA_RESULT, true));
        scale(data + "BROADCAST_ON_SYNC_USER_INFO_COMPLETE", new Intent().putExtra(ScaleEventReceiver.EXTRA_RESULT, true));
        scale(data + "BROADCAST_GET_WSP_BOW_LOCATION", new Intent().putExtra(ScaleEventReceiver.EXTRA_LOCATION, "120.1,30.2"));
        scale(data + "BROADCAST_GET_WSP_BOW_SN", new Intent().putExtra(ScaleEventReceiver.EXTRA_SN, "SN1"));
        // No user is connected (that needs the licence), so there is no height for a BMI.
        assertEquals(List.of("weight 70.5", "state 2", "data 70.0 600 0.0", "stored 72", "battery 80", "registered 3", "deleted 4",
                "defined delete true", "visit true", "synced true", "location 120.1,30.2", "sn SN1"), heard);

        // After clearing, neither the weight nor the SN broadcast is heard, so the count stays at
        // the twelve entries above.
        api.setDataListener(null);
        scale(data + "BROADCAST_GET_REAL_TIME_WEIGHT");
        scale(data + "BROADCAST_GET_WSP_BOW_SN");
        assertEquals(12, heard.size());
    }

    @Test
    public void kitchenDataListenerHearsTheKitchenScale() {
        QNBleApi api = Phone.bleApi();
        List<String> kitchen = new ArrayList<>();
        QNBleKitchenDataListener listener = new QNBleKitchenDataListener() {
            @Override
            public void onGetFoodScaleData(QNBleKitchenDevice device, double weight) {
                kitchen.add("food " + weight);
            }

            @Override
            public void onConnectionStateChange(QNBleKitchenDevice device, int state) {
                kitchen.add("state " + state);
            }

            @Override
            public void onConnectError(QNBleKitchenDevice device, int errorCode) {
                kitchen.add("error " + errorCode);
            }
        };
        api.setKitchenDataListener(listener);
        // Registered twice for the same reason as the data listener: each broadcast below must be
        // heard only once.
        api.setKitchenDataListener(listener);
        scale("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA", new Intent().putExtra(DataEventReceiver.EXTRA_WEIGHT, 120.5));
        // The kitchen listener also hears the shared connection-state and error actions, with
        // state 1 and error code 7.
        scale("com.qingniu.ble.BROADCAST_CONNECTION_STATE", new Intent().putExtra(ConnectionReceiver.EXTRA_CONNECTION_STATE, 1));
        scale("com.qingniu.ble.BROADCAST_ERROR", new Intent().putExtra(ConnectionReceiver.EXTRA_ERROR_CODE, 7));
        assertEquals(List.of("food 120.5", "state 1", "error 7"), kitchen);

        // Once cleared, a food-scale broadcast adds nothing to the three entries.
        api.setKitchenDataListener(null);
        scale("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        assertEquals(3, kitchen.size());
    }
}
