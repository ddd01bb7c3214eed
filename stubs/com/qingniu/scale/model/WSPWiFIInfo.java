package com.qingniu.scale.model;

/**
 * Stand-in for the maker's WSP model: the WiFi details sent to a WSP scale.
 */
public class WSPWiFIInfo {
    private String wifiName;
    private String wifiPassword;
    private String serverUrl;
    private String fotaUrl;
    private String encryptionKey;

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setFotaUrl(String fotaUrl) {
        this.fotaUrl = fotaUrl;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * The password and key are left out, since this text is logged.
     */
    @Override
    public String toString() {
        return "WSPWiFIInfo{wifiName='" + wifiName + "', serverUrl='" + serverUrl
                + "', fotaUrl='" + fotaUrl + "'}";
    }
}
