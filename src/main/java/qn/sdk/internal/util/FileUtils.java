/*
 * Reads an init file from a caller-given path, and reads and writes a cached config kept under a
 * fixed name in the app's files directory. hasLocalFile and writeLocalFile both resolve that cache
 * through getLocalFilePath, so they always refer to the same file.
 */
package qn.sdk.internal.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 初始化文件与本地缓存配置的读写
 */
public class FileUtils {
    private static final String LOCAL_FILE_NAME = "qn_sdk_config";

    /**
     * @return 路径指向一个存在的文件
     */
    public static boolean isValidPath(Context context, String path) {
        // A null path, a missing file and a directory all give false; context is not used.
        return path != null && new File(path).isFile();
    }

    /**
     * @return 文件的文本，读取失败时为 ""
     */
    public static String readFile(Context context, String path) {
        try {
            // Reads the whole file into memory and decodes it as UTF-8. Only IOException maps to
            // an empty result; a null path throws from the File constructor.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 联网获取的配置缓存在应用的 files 目录
     */
    public static String getLocalFilePath(Context context) {
        return new File(context.getFilesDir(), LOCAL_FILE_NAME).getAbsolutePath();
    }

    public static boolean hasLocalFile(Context context) {
        return isValidPath(context, getLocalFilePath(context));
    }

    public static boolean writeLocalFile(Context context, String content) {
        try {
            // Files.write creates the file or truncates an existing one, so each write replaces
            // the earlier content. An I/O failure returns false instead of throwing.
            Files.write(new File(getLocalFilePath(context)).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
