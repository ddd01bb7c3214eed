/*
 * Each call joins its parts into one line for Log and the external listener: log("A", "b", 1)
 * gives tag A and "A: b1", while log("x") uses tag QNBle.
 */
package com.qingniu.qnble.utils;

import android.util.Log;

/**
 * Stand-in for the maker's log library: each line goes to android.util.Log and to the external
 * log listener. The first part is the tag when more than one is given.
 */
public class QNLogUtils {
    private static final String TAG = "QNBle";

    public static void log(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void error(Object... parts) {
        print(Log.ERROR, parts);
    }

    /**
     * The stand-in keeps no log files, so this logs like {@link #log}.
     */
    public static void logAndWrite(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void companyLog(Object... parts) {
        print(Log.DEBUG, parts);
    }

    private static void print(int priority, Object... parts) {
        String tag = parts.length > 1 ? String.valueOf(parts[0]) : TAG;
        StringBuilder message = new StringBuilder();
        for (int i = parts.length > 1 ? 1 : 0; i < parts.length; i++) {
            message.append(parts[i]);
        }
        Log.println(priority, tag, message.toString());
        QNExternalLogListener listener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (listener != null) {
            listener.onExternalLog(tag + ": " + message);
        }
    }
}
