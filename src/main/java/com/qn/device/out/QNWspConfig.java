/*
 * Mutable bundle of everything a wsp dual-mode scale connection needs: the current user, user
 * indexes to delete, Wi-Fi settings, OTA address, encryption key, location text and a set of
 * boolean switches that all start false. The setters store values without checks, except
 * setDeleteUsers.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * wsp双模秤的连接配置
 */
public class QNWspConfig {
    /**
     * 当前连接的用户，为 null 时只配网
     */
    private QNUser curUser;
    /**
     * 要从秤中删除的用户序号
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    private QNWiFiConfig wifiConfig;
    /**
     * otaUrl and encryption start as empty strings rather than null, while longitude, latitude and
     * wifiConfig start null.
     */
    private String otaUrl = "";
    /**
     * 16位的加密密钥
     */
    private String encryption = "";
    private String longitude;
    private String latitude;
    private boolean visitor;
    private boolean regist;
    private boolean change;
    private boolean readSN;
    private boolean delayScreenOff;

    public QNUser getCurUser() {
        return curUser;
    }

    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this config.
     */
    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    /**
     * null becomes a fresh empty list, so getDeleteUsers never returns null. A non-null list is
     * kept as the same object, so the caller's later edits show up here.
     */
    public void setDeleteUsers(List<Integer> deleteUsers) {
        this.deleteUsers = deleteUsers == null ? new ArrayList<>() : deleteUsers;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }
}
