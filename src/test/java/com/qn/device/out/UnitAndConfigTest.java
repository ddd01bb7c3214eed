/*
 * Checks the weight formatter's conversions from kilograms. Also checks that config objects handed
 * to or taken from QNBleApi are the very instances the library managers hold.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qn.sdk.internal.config.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class UnitAndConfigTest {

    @Test
    public void convertWeightWithTargetUnitConvertsKilograms() {
        QNBleApi api = Phone.api();
        assertEquals("70.0 kg", api.convertWeightWithTargetUnit(70.0, QNBleApi.WEIGHT_UNIT_KG));
        // 70 / 0.45359237 = 154.32 lb and 70 / 6.35029318 = 11.02 st, each shown to one decimal;
        // jin is twice the kilograms.
        assertEquals("154.3 lb", api.convertWeightWithTargetUnit(70.0, QNBleApi.WEIGHT_UNIT_LB));
        assertEquals("140.0 jin", api.convertWeightWithTargetUnit(70.0, QNBleApi.WEIGHT_UNIT_JIN));
        assertEquals("11.0 st", api.convertWeightWithTargetUnit(70.0, QNBleApi.WEIGHT_UNIT_ST));
        assertEquals("0.0 lb", api.convertWeightWithTargetUnit(0.0, QNBleApi.WEIGHT_UNIT_LB));
        assertEquals("0.0 st", api.convertWeightWithTargetUnit(0.0, QNBleApi.WEIGHT_UNIT_ST));
        // An unknown unit code such as 99 falls back to kilograms.
        assertEquals("70.0 kg", api.convertWeightWithTargetUnit(70.0, 99));
    }

    @Test
    public void configChangesReachTheLibraryAndKitchenConfigIsKeptAsGiven() {
        QNBleApi api = Phone.api();
        QNConfig config = api.getConfig();
        config.setUnit(QNBleApi.WEIGHT_UNIT_LB);
        config.setNotCheckGPS(true);
        config.setEnhanceBleBroadcast(true);
        assertSame(config, ConfigManager.getInstance().getConfig());
        assertEquals(QNBleApi.WEIGHT_UNIT_LB, ConfigManager.getInstance().getConfig().getUnit());
        // Puts a fresh QNConfig back in ConfigManager, so the pound unit and flags set here are
        // not left behind.
        ConfigManager.getInstance().setConfig(new QNConfig());

        QNBleKitchenConfig kitchenConfig = new QNBleKitchenConfig();
        api.setBleKitchenDeviceConfig(kitchenConfig);
        assertSame(kitchenConfig, KitchenConfigManager.getInstance().getConfig());
        // null is kept as given too, not replaced by a default.
        api.setBleKitchenDeviceConfig(null);
        assertNull(KitchenConfigManager.getInstance().getConfig());
    }
}
