/*
 * Holds a single listener; setting another replaces it, and null leaves none.
 */
package com.qingniu.qnble.utils;

/**
 * Stand-in for the maker's log library: holds the one external log listener.
 */
public class QNExternalLogManager {
    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();
    private volatile QNExternalLogListener qnExternalLogListener;

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public QNExternalLogListener getQnExternalLogListener() {
        return qnExternalLogListener;
    }

    public void setQnExternalLogListener(QNExternalLogListener listener) {
        this.qnExternalLogListener = listener;
    }
}
