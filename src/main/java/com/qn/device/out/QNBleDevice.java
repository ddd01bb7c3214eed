/*
 * Holds what a scan advertisement says about a scale: mac, name, RSSI, a model id, type, default
 * algorithm and feature flags. Both build methods wrap their input in a ScanResult and hand it to
 * fill. fill rejects advertisements that are not scales and otherwise reads the scale record
 * returned by ScaleBleUtils. build returns this on success and null on rejection, so callers can
 * chain the call or test the result. The String build also has a model-only path that sets just
 * modeId. A rejected fill writes nothing, so earlier values stay in place.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

import java.util.Locale;

import qn.sdk.internal.util.ScaleChecker;

/**
 * 扫描到的秤，由广播数据解析而来（布局见 ScaleBleUtils）
 */
public class QNBleDevice {
    private String mac;
    private String name;
    private int rssi;
    private String modeId;
    private int deviceType;
    private int defaultAlgorithm;
    private boolean supportWifi;
    private boolean weightOnlyScale;
    private boolean foodieScale;
    private boolean bleEightElectro;
    private boolean supportEightElectrodes;
    private boolean unsupportedScale;
    private boolean supportBow;
    private boolean supportReadDeviceInfo;

    public QNBleDevice() {
    }

    /**
     * @return 本设备，广播不是合法的秤时为 null
     */
    public QNBleDevice build(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // ScanRecord.parseFromBytes turns the raw advertisement bytes into the record that fill
        // reads.
        ScanResult scanResult = new ScanResult(bluetoothDevice, ScanRecord.parseFromBytes(scanRecord), rssi);
        return fill(bluetoothDevice.getAddress(), scanResult) ? this : null;
    }

    /**
     * 两种用法共用此签名：buildFlutterDevice 传入 mac 与广播数据的十六进制文本，
     * generateScaleData 传入型号与已校验的 hmac（Base64，不是十六进制）。第一个参数不含冒号且
     * 第二个参数不是十六进制时按型号与 hmac 处理，否则按 mac 与广播数据处理。
     *
     * @return 本设备；按 mac 处理时，mac 或十六进制不合法、广播不是合法的秤则为 null
     */
    public QNBleDevice build(String mac, String scanRecord) {
        // Hex here means one or more whole byte pairs: "0A1B" matches, while "0A1", "" and null do
        // not.
        boolean hex = scanRecord != null && scanRecord.matches("([0-9a-fA-F]{2})+");
        // Model path: for example ("ABCD", "xyz=") sets modeId to "ABCD" and returns this without
        // touching mac or any other field.
        if (mac != null && !mac.contains(":") && !hex) {
            this.modeId = mac;
            return this;
        }
        // A null mac fails the address check here. So does a colon-free mac paired with a hex
        // record, because it skipped the model path above.
        if (!BluetoothAdapter.checkBluetoothAddress(mac) || !hex) {
            return null;
        }
        // Each pair of hex digits becomes one byte: "02FF" gives {0x02, (byte) 0xFF}, that is 2
        // and -1.
        byte[] bytes = new byte[scanRecord.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(scanRecord.substring(2 * i, 2 * i + 2), 16);
        }
        // No BluetoothDevice is available on this path, so the mac comes from the argument and the
        // RSSI passed in is 0.
        return fill(mac, new ScanResult(null, ScanRecord.parseFromBytes(bytes), 0)) ? this : null;
    }

    /**
     * 从广播中读取秤的信息
     *
     * @return 广播是否为合法的秤
     */
    boolean fill(String mac, ScanResult scanResult) {
        // Both checks must pass before the record is read; on failure no field is written.
        if (!ScaleBleUtils.isQNScale(scanResult) || !ScaleChecker.isValidScale(scanResult)) {
            return false;
        }
        byte[] record = ScaleBleUtils.getScaleRecord(scanResult);
        // The flags byte is tested bit by bit below, one boolean per ScaleBleUtils flag mask.
        int flags = record[ScaleBleUtils.OFFSET_FLAGS];
        this.mac = mac;
        this.name = scanResult.getScanRecord().getDeviceName();
        this.rssi = scanResult.getRssi();
        // The first two record bytes as four upper-case hex digits: 0x01 and 0x2C give "012C", and
        // a negative byte such as -1 prints as FF.
        this.modeId = String.format(Locale.US, "%02X%02X", record[0], record[1]);
        this.deviceType = ScaleBleUtils.checkScaleType(scanResult);
        // Masked to 0–255 so a byte above 0x7F stays positive: (byte) 0x80 gives 128 rather than
        // -128.
        this.defaultAlgorithm = record[ScaleBleUtils.OFFSET_ALGORITHM] & 0xFF;
        this.supportWifi = (flags & ScaleBleUtils.FLAG_WIFI) != 0;
        this.weightOnlyScale = (flags & ScaleBleUtils.FLAG_WEIGHT_ONLY) != 0;
        this.foodieScale = (flags & ScaleBleUtils.FLAG_FOODIE) != 0;
        this.bleEightElectro = (flags & ScaleBleUtils.FLAG_BLE_EIGHT_ELECTRO) != 0;
        this.supportEightElectrodes = (flags & ScaleBleUtils.FLAG_EIGHT_ELECTRODES) != 0;
        this.unsupportedScale = (flags & ScaleBleUtils.FLAG_UNSUPPORTED) != 0;
        this.supportBow = (flags & ScaleBleUtils.FLAG_BOW) != 0;
        this.supportReadDeviceInfo = (flags & ScaleBleUtils.FLAG_READ_DEVICE_INFO) != 0;
        return true;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public String getModeId() {
        return modeId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    public boolean isSupportWifi() {
        return supportWifi;
    }

    public boolean isWeightOnlyScale() {
        return weightOnlyScale;
    }

    public boolean isFoodieScale() {
        return foodieScale;
    }

    public boolean isBleEightElectro() {
        return bleEightElectro;
    }

    public boolean isSupportEightElectrodes() {
        return supportEightElectrodes;
    }

    public boolean isUnsupportedScale() {
        return unsupportedScale;
    }

    public boolean isSupportBow() {
        return supportBow;
    }

    public boolean isSupportReadDeviceInfo() {
        return supportReadDeviceInfo;
    }
}
