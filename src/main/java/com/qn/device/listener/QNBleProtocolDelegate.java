package com.qn.device.listener;

/**
 * 体测机协议的回调，由方案商实现后传入 buildProtocolHandler
 */
public interface QNBleProtocolDelegate {
}
