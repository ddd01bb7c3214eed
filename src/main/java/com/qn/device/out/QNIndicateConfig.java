package com.qn.device.out;

/**
 * 指标显示配置，随用户传给秤
 */
public class QNIndicateConfig {
}
