/*
 * Immutable measurement result built by QNScaleStoreData.generateScaleData through the
 * package-private constructor, so code outside the package can read one but not create one. It
 * carries the user and device references it was given, plus weight, BMI, both resistance values
 * and heart rate. bmi is 0 when no user height was available.
 */
package com.qn.device.out;

/**
 * 测量结果
 */
public class QNScaleData {
    private final QNUser user;
    private final QNBleDevice device;
    private final double weight;
    private final double bmi;
    private final int resistance50;
    private final int resistance500;
    private final int heartRate;

    QNScaleData(QNUser user, QNBleDevice device, double weight, double bmi,
                int resistance50, int resistance500, int heartRate) {
        this.user = user;
        this.device = device;
        this.weight = weight;
        this.bmi = bmi;
        this.resistance50 = resistance50;
        this.resistance500 = resistance500;
        this.heartRate = heartRate;
    }

    public QNUser getUser() {
        return user;
    }

    public QNBleDevice getDevice() {
        return device;
    }

    public double getWeight() {
        return weight;
    }

    public double getBmi() {
        return bmi;
    }

    public int getResistance50() {
        return resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
