/*
 * Plain holder for SSID, password and server address, with check methods that report whether each
 * value is usable; nothing is checked when a value is set.
 */
package com.qn.device.out;

import android.text.TextUtils;

/**
 * 双模秤配网的WiFi信息
 */
public class QNWiFiConfig {
    private String ssid;
    private String pwd;
    /**
     * 秤上传数据的服务器地址
     */
    private String serveUrl;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    /**
     * Both null and "" fail, through TextUtils.isEmpty.
     */
    public boolean checkSSIDVail() {
        return !TextUtils.isEmpty(ssid);
    }

    /**
     * 密码可以为空字符串（开放网络），不可为 null
     */
    public boolean checkPWDVail() {
        return pwd != null;
    }

    /**
     * Same rule as the SSID check: null or empty fails.
     */
    public boolean checkServerVail() {
        return !TextUtils.isEmpty(serveUrl);
    }
}
