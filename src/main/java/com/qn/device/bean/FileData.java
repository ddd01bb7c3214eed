/*
 * Immutable record of the init-file values: the constructor sets all four final fields, and after
 * that only the getters read them. toString prints every field, with the package names shown as
 * the raw comma-separated text.
 */
package com.qn.device.bean;

/**
 * 初始化文件解密后的数据，由 FileDataParser 填充
 */
public class FileData {
    private final String appId;
    /**
     * 允许使用的包名，逗号分隔
     */
    private final String packageNameArray;
    /**
     * 0 表示需要联网更新配置
     */
    private final int serverType;
    /**
     * Kept as the raw long it was given; this class applies no unit or conversion to it.
     */
    private final long updateTimeStamp;

    public FileData(String appId, String packageNameArray, int serverType, long updateTimeStamp) {
        this.appId = appId;
        this.packageNameArray = packageNameArray;
        this.serverType = serverType;
        this.updateTimeStamp = updateTimeStamp;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public int getServerType() {
        return serverType;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    @Override
    public String toString() {
        return "FileData{appId='" + appId + "', packageNameArray='" + packageNameArray
                + "', serverType=" + serverType + ", updateTimeStamp=" + updateTimeStamp + "}";
    }
}
