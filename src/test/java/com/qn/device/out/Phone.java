/*
 * Sets up the Robolectric phone and turns the SDK's asynchronous answers into something a test
 * reads in order. AsyncTask work runs inline on the caller, and main-looper work runs when idle()
 * is called. Results queues each callback code until next() drains the looper and takes one. The
 * BLE and permission switches act on the shadow PackageManager and application that BleUtils
 * queries.
 */
package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qn.device.listener.QNResultCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The phone a test runs on, set up through Robolectric's shadows, and the app's view of the SDK.
 */
final class Phone {
    private Phone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The SDK, with its tasks run on the calling thread so that each result is there at once.
     */
    static QNBleApi api() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return QNBleApi.getInstance(app());
    }

    /**
     * A phone with BLE and the Bluetooth permission, as most tests want.
     */
    static QNBleApi bleApi() {
        setBle(true);
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH);
        return api();
    }

    static void setBle(boolean supported) {
        // BleUtils.isSupportBLE reads exactly this feature, so false makes the SDK see a phone
        // without BLE.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, supported);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The hex of an advertisement laid out as ScaleBleUtils documents: the name "QN-Scale", then
     * model id 0102, the scale type, the flags and default algorithm 3.
     */
    static String advertisement(int type, int flags) {
        // Each value is printed as two hex digits, so type and flags must be 0 to 255; for
        // example, type 140 gives 8C. The prefixes 09 09 and 08 FF are the length and AD type
        // bytes that ScanRecord.parseFromBytes reads.
        return "0909514E2D5363616C65" + String.format("08FF514E0102%02X%02X03", type, flags);
    }

    static byte[] bytes(String hex) {
        // An odd-length string drops its last digit, since length / 2 rounds down.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Collects the codes a callback is given, in order.
     */
    static final class Results implements QNResultCallback {
        private final Queue<Integer> codes = new ConcurrentLinkedQueue<>();

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        /**
         * The next code given, after the main looper has run; null if none came.
         */
        Integer next() {
            // Draining the looper first delivers callbacks the SDK posted there. Polling an empty
            // queue gives null, which an (int) cast in a test turns into a NullPointerException.
            idle();
            return codes.poll();
        }
    }
}
