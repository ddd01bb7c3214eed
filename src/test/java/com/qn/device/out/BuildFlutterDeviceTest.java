/*
 * Checks that QNBleApi.buildFlutterDevice turns a MAC string and a hex advertisement into a
 * QNBleDevice with the expected MAC, mode id, name, type, default algorithm and feature flags. It
 * also checks that unreadable input yields null instead of a device.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qingniu.scale.utils.ScaleBleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildFlutterDeviceTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Test
    public void buildFlutterDeviceReadsTheAdvertisement() {
        QNBleApi api = Phone.api();
        // The first advertisement argument comes back as getDeviceType, and only the WiFi and bow
        // flags are set here.
        QNBleDevice wifi = api.buildFlutterDevice(MAC, Phone.advertisement(100,
                ScaleBleUtils.FLAG_WIFI | ScaleBleUtils.FLAG_BOW));
        assertEquals(MAC, wifi.getMac());
        assertEquals("0102", wifi.getModeId());
        assertEquals("QN-Scale", wifi.getName());
        assertEquals(100, wifi.getDeviceType());
        assertEquals(3, wifi.getDefaultAlgorithm());
        assertTrue(wifi.isSupportWifi());
        assertTrue(wifi.isSupportBow());
        // Every feature whose flag was not set must read false.
        assertFalse(wifi.isWeightOnlyScale() || wifi.isFoodieScale() || wifi.isBleEightElectro()
                || wifi.isSupportEightElectrodes() || wifi.isUnsupportedScale() || wifi.isSupportReadDeviceInfo());

        // A second record with only the eight-electrode flag turns WiFi off, so flags are read
        // from each record anew.
        QNBleDevice wsp = api.buildFlutterDevice(MAC, Phone.advertisement(140, ScaleBleUtils.FLAG_EIGHT_ELECTRODES));
        assertEquals(140, wsp.getDeviceType());
        assertTrue(wsp.isSupportEightElectrodes());
        assertFalse(wsp.isSupportWifi());

        // Null is expected for two hex records that are not full advertisements, for text that is
        // not hex, and for MACs that are too short, lack colons or are empty.
        assertNull(api.buildFlutterDevice(MAC, "0909514E2D5363616C65"));
        assertNull(api.buildFlutterDevice(MAC, "not hex"));
        assertNull(api.buildFlutterDevice(MAC, "0909514E2D53"));
        assertNull(api.buildFlutterDevice("AA:BB:CC:DD:EE", Phone.advertisement(100, 0)));
        assertNull(api.buildFlutterDevice("112233445566", Phone.advertisement(100, 0)));
        assertNull(api.buildFlutterDevice("", Phone.advertisement(100, 0)));
    }
}
