package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;

/**
 * Stand-in for the maker's scale helpers. It defines the advertisement layout that this
 * project reads (QNBleDevice, ScaleChecker): a scale sends manufacturer data (AD type 0xFF)
 * under company id {@link #COMPANY_ID}, and after the company id:
 * <pre>
 * byte 0-1  model id, shown as four hex digits (0x01 0x02 is "0102")
 * byte 2    scale type: 100 body fat, 101 BLE kitchen, 120 and 121 broadcast, 123 broadcast
 *           kitchen, 124 foodie, 140 WSP (BLE and WiFi), 160 height
 * byte 3    flags, see the FLAG_ constants
 * byte 4    default algorithm
 * </pre>
 */
public class ScaleBleUtils {
    public static final int COMPANY_ID = 0x4E51;
    public static final int OFFSET_TYPE = 2;
    public static final int OFFSET_FLAGS = 3;
    public static final int OFFSET_ALGORITHM = 4;
    /**
     * bytes of a complete scale record
     */
    public static final int RECORD_LENGTH = 5;

    public static final int FLAG_WIFI = 1;
    public static final int FLAG_WEIGHT_ONLY = 1 << 1;
    public static final int FLAG_FOODIE = 1 << 2;
    public static final int FLAG_BLE_EIGHT_ELECTRO = 1 << 3;
    public static final int FLAG_EIGHT_ELECTRODES = 1 << 4;
    public static final int FLAG_UNSUPPORTED = 1 << 5;
    public static final int FLAG_BOW = 1 << 6;
    public static final int FLAG_READ_DEVICE_INFO = 1 << 7;

    /**
     * @return the scale's manufacturer data, or null when the advertisement carries none
     */
    public static byte[] getScaleRecord(ScanResult scanResult) {
        ScanRecord record = scanResult.getScanRecord();
        return record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
    }

    public static boolean isQNScale(ScanResult scanResult) {
        return getScaleRecord(scanResult) != null;
    }

    /**
     * @return the scale type, or -1 when the advertisement names none
     */
    public static int checkScaleType(ScanResult scanResult) {
        byte[] record = getScaleRecord(scanResult);
        return record == null || record.length <= OFFSET_TYPE ? -1 : record[OFFSET_TYPE] & 0xFF;
    }
}
