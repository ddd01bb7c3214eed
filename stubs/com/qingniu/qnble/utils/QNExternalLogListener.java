/*
 * Callback for each formatted log line.
 */
package com.qingniu.qnble.utils;

/**
 * Stand-in for the maker's log library: receives the SDK's log lines.
 */
public interface QNExternalLogListener {
    /**
     * @return how many log files may be kept
     */
    int maxFileSave();

    void onExternalLog(String info);
}
