/*
 * Holds one process-wide QNConfig in an eagerly created singleton; getConfig returns null until
 * setConfig has been called.
 */
package qn.sdk.internal.config;

import com.qn.device.out.QNConfig;

/**
 * 保存 sdk 当前使用的 QNConfig
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private QNConfig config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
