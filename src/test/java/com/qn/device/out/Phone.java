package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qn.device.listener.QNResultCallback;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The phone a test runs on, set up through Robolectric's shadows, and the app's view of the SDK.
 */
final class Phone {
    private Phone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static QNBleApi api() {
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
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, supported);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the codes a callback is given, in order.
     */
    static final class Results implements QNResultCallback {
        private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        /**
         * The next code, waiting up to 5 s while the main looper runs; null if none came.
         */
        Integer next() throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                idle();
                Integer code = codes.poll(50, TimeUnit.MILLISECONDS);
                if (code != null) {
                    return code;
                }
            }
            return null;
        }

        Integer now() {
            return codes.poll();
        }
    }
}
