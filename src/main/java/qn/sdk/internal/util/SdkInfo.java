/*
 * Copies a FileData's appId and update timestamp into public static fields that any caller can
 * read.
 */
package qn.sdk.internal.util;

import com.qn.device.bean.FileData;

/**
 * 最近一次通过校验的初始化文件信息
 */
public class SdkInfo {
    public static String appId;
    public static long updateTimeStamp;

    /**
     * A null data throws on the first read, before either field changes.
     */
    public static void update(FileData data) {
        appId = data.getAppId();
        updateTimeStamp = data.getUpdateTimeStamp();
    }
}
