package com.qn.device.out;

/**
 * 厨房秤配置，由 setBleKitchenDeviceConfig 保存
 */
public class QNBleKitchenConfig {
}
