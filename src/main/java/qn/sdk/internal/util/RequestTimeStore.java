/*
 * Stores one long value per appId in a private SharedPreferences file, reached through a lazily
 * created synchronized singleton.
 */
package qn.sdk.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按 appId 记录配置文件的请求时间
 */
public class RequestTimeStore {
    private static RequestTimeStore instance;
    private final SharedPreferences preferences;

    private RequestTimeStore(Context context) {
        preferences = context.getSharedPreferences("qn_sdk_request_time", Context.MODE_PRIVATE);
    }

    public static synchronized RequestTimeStore getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed later are ignored.
            instance = new RequestTimeStore(context);
        }
        return instance;
    }

    public long getRequestTime(String appId, long defaultTime) {
        // An appId that was never saved gives defaultTime.
        return preferences.getLong(appId, defaultTime);
    }

    public void saveRequestTime(String appId, long time) {
        // apply writes to disk asynchronously, but getRequestTime sees the new value at once.
        preferences.edit().putLong(appId, time).apply();
    }
}
