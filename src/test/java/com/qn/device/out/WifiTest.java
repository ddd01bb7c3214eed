/*
 * Exercises Wi-Fi registration and Wi-Fi setup against a local RegistrationServer. Devices are
 * built from advertisements whose type and flags decide the path: type 100 with FLAG_WIFI counts
 * as a Wi-Fi scale, while type 140 is refused for registration and needs a serve URL for setup.
 * Registration finds the server through the qn.server.url system property. Every call reports one
 * code through the shared Results.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.constant.CheckStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;

import qn.stub.server.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    private final Phone.Results results = new Phone.Results();

    @After
    public void clearServerUrl() {
        System.clearProperty("qn.server.url");
    }

    private QNBleApi initialisedApi() {
        QNBleApi api = Phone.bleApi();
        // initSdk fails here on the missing file, yet the registration below records appId
        // "appId", so the app id given here is kept.
        api.initSdk("appId", "/no/such/init/file", results);
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), (int) results.next());
        return api;
    }

    private static QNBleDevice device(String mac, int type, int flags) {
        return Phone.api().buildFlutterDevice(mac, Phone.advertisement(type, flags));
    }

    private int register(QNBleApi api, QNBleDevice device) {
        api.registerWiFiBleDevice(device, results);
        return results.next();
    }

    @Test
    public void registerWiFiBleDeviceRegistersAWifiScaleOnce() throws IOException {
        QNBleApi api = initialisedApi();
        RegistrationServer server = new RegistrationServer(0);
        System.setProperty("qn.server.url", "http://localhost:" + server.getPort());
        try {
            QNBleDevice scale = device("AA:BB:CC:DD:EE:11", 100, ScaleBleUtils.FLAG_WIFI);
            assertEquals(CheckStatus.OK.getCode(), register(api, scale));
            Map<String, String> registration = server.getRegistrations().get(0);
            assertEquals("AA:BB:CC:DD:EE:11", registration.get("mac"));
            // Model id 0102 comes from the advertisement's manufacturer data.
            assertEquals("0102", registration.get("modelId"));
            assertEquals("appId", registration.get("appId"));

            // A second registration of the same scale answers OK without another request, as the
            // count of 1 shows.
            assertEquals(CheckStatus.OK.getCode(), register(api, scale));
            assertEquals(1, server.getRequestCount());

            int wrongType = CheckStatus.ERROR_DEVICE_TYPE.getCode();
            // Type 100 without the Wi-Fi flag and type 140 with it are both refused before any
            // request is sent.
            assertEquals(wrongType, register(api, device("AA:BB:CC:DD:EE:12", 100, 0)));
            assertEquals(wrongType, register(api, device("AA:BB:CC:DD:EE:13", 140, ScaleBleUtils.FLAG_WIFI)));
            assertEquals(1, server.getRequestCount());
        } finally {
            server.stop();
        }
        // With the server stopped, a fresh address fails. The failure is not stored as registered,
        // so the retry with no URL property at all also fails.
        int failed = CheckStatus.ERROR_REGISTER_DEVICE.getCode();
        assertEquals(failed, register(api, device("AA:BB:CC:DD:EE:14", 100, ScaleBleUtils.FLAG_WIFI)));
        System.clearProperty("qn.server.url");
        assertEquals(failed, register(api, device("AA:BB:CC:DD:EE:14", 100, ScaleBleUtils.FLAG_WIFI)));
    }

    @Test
    public void connectDeviceSetWiFiChecksTheWifiDetailsBeforeConnecting() {
        QNBleApi api = initialisedApi();
        QNWiFiConfig wifi = new QNWiFiConfig();
        wifi.setSsid("home");
        wifi.setPwd("");

        api.connectDeviceSetWiFi(device("AA:BB:CC:DD:EE:21", 100, 0), null, wifi, results);
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), (int) results.next());

        QNBleDevice wifiScale = device("AA:BB:CC:DD:EE:22", 100, ScaleBleUtils.FLAG_WIFI);
        api.connectDeviceSetWiFi(wifiScale, null, wifi, results);
        // ERROR_NOT_INIT_SDK means the type and Wi-Fi checks passed, the empty password included,
        // and only the licence gate refused the call.
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), (int) results.next());
        QNWiFiConfig noSsid = new QNWiFiConfig();
        noSsid.setSsid("");
        noSsid.setPwd("secret");
        api.connectDeviceSetWiFi(wifiScale, null, noSsid, results);
        assertEquals(CheckStatus.ERROR_WIFI_PARAMS.getCode(), (int) results.next());

        QNBleDevice wsp = device("AA:BB:CC:DD:EE:23", 140, ScaleBleUtils.FLAG_WIFI);
        api.connectDeviceSetWiFi(wsp, null, wifi, results);
        // For type 140 an SSID and password are not enough; the call is refused until a serve URL
        // is set.
        assertEquals(CheckStatus.ERROR_WIFI_PARAMS.getCode(), (int) results.next());
        wifi.setServeUrl("http://scale.example/data");
        api.connectDeviceSetWiFi(wsp, null, wifi, results);
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), (int) results.next());
    }
}
