/*
 * Builds a FileData from JSON text, giving null when the text is null or cannot be parsed.
 */
package qn.sdk.internal.util;

import com.qn.device.bean.FileData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把解密后的初始化文件 JSON 解析为 FileData
 */
public class FileDataParser {

    /**
     * @return null 表示数据为空或不是合法的 JSON
     */
    public static FileData parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // appId is required: getString throws JSONException when it is absent, which lands in
            // the catch and gives null. The other three fields fall back to an empty string, 0 and
            // 0L.
            return new FileData(object.getString("appId"),
                    object.optString("packageNameArray", ""),
                    object.optInt("serverType", 0),
                    object.optLong("updateTimeStamp", 0L));
        } catch (JSONException e) {
            return null;
        }
    }
}
