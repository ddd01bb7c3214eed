/*
 * Mutable holder for one raw measurement, filled through its setters (as DataEventReceiver does)
 * and turned into an immutable QNScaleData by generateScaleData.
 */
package com.qn.device.out;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 一次测量的原始数据，generateScaleData 生成测量结果
 */
public class QNScaleStoreData {
    private QNUser user;
    private double weight;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private QNBleDevice device;

    public void setUser(QNUser user) {
        this.user = user;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    /**
     * @return 测量结果，BMI = 体重 / 身高(m)²，保留一位小数；没有用户身高时为 0
     */
    public QNScaleData generateScaleData() {
        double bmi = 0;
        // A null user, or a height of 0 or less, leaves bmi at 0 and avoids dividing by zero.
        if (user != null && user.getHeight() > 0) {
            double heightM = user.getHeight() / 100.0;
            // Example: 70 kg at 175 cm gives 70 / 1.75² = 70 / 3.0625 = 22.857…, rounded half-up
            // to one decimal as 22.9.
            bmi = new BigDecimal(weight / (heightM * heightM)).setScale(1, RoundingMode.HALF_UP).doubleValue();
        }
        return new QNScaleData(user, device, weight, bmi, resistance50, resistance500, heartRate);
    }
}
