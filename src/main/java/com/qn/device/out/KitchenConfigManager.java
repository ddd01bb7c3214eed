/*
 * Eagerly created single instance that holds one QNBleKitchenConfig. getConfig returns null until
 * setConfig is called, and each setConfig call replaces the previous config.
 */
package com.qn.device.out;

/**
 * 保存厨房秤配置
 */
public class KitchenConfigManager {
    private static final KitchenConfigManager INSTANCE = new KitchenConfigManager();
    private QNBleKitchenConfig config;

    public static KitchenConfigManager getInstance() {
        return INSTANCE;
    }

    public QNBleKitchenConfig getConfig() {
        return config;
    }

    public void setConfig(QNBleKitchenConfig config) {
        this.config = config;
    }
}
