/*
 * Keeps the last ScanConfig set, with no way to read it back.
 */
package com.qingniu.qnble.scanner;

/**
 * Stand-in for the maker's scanner library: holds the scan settings.
 */
public class ScanConfigManager {
    private static final ScanConfigManager INSTANCE = new ScanConfigManager();
    private ScanConfig config;

    public static ScanConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }
}
