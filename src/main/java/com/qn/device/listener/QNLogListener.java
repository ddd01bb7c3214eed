/*
 * Single callback that receives one SDK log message as a String on each call.
 */
package com.qn.device.listener;

/**
 * sdk内部日志的监听
 */
public interface QNLogListener {
    void onLog(String log);
}
