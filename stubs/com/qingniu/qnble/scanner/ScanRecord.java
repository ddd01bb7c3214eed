/*
 * Walks AD structures until a zero length byte or the end; a later name or a repeated company id
 * overwrites the earlier one.
 */
package com.qingniu.qnble.scanner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's scanner library: the parsed BLE advertisement. Each AD structure is a
 * length byte, a type byte and length - 1 bytes of data; the device name (types 0x08, 0x09) and
 * manufacturer data (type 0xFF: a little-endian company id, then its data) are kept.
 */
public class ScanRecord {
    private final String deviceName;
    private final Map<Integer, byte[]> manufacturerData;

    private ScanRecord(String deviceName, Map<Integer, byte[]> manufacturerData) {
        this.deviceName = deviceName;
        this.manufacturerData = manufacturerData;
    }

    /**
     * @return the record, or null for null or malformed bytes
     */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String name = null;
        Map<Integer, byte[]> manufacturer = new HashMap<>();
        int i = 0;
        while (i < bytes.length) {
            int length = bytes[i] & 0xFF;
            if (length == 0) {
                break;
            }
            if (i + 1 + length > bytes.length) {
                return null;
            }
            int type = bytes[i + 1] & 0xFF;
            int start = i + 2;
            int end = i + 1 + length;
            if (type == 0x08 || type == 0x09) {
                name = new String(bytes, start, end - start, StandardCharsets.UTF_8);
            } else if (type == 0xFF && end - start >= 2) {
                // For example, the bytes 0x34 then 0x12 give company id 0x1234.
                int companyId = (bytes[start] & 0xFF) | (bytes[start + 1] & 0xFF) << 8;
                manufacturer.put(companyId, Arrays.copyOfRange(bytes, start + 2, end));
            }
            i = end;
        }
        return new ScanRecord(name, manufacturer);
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * @return the data after the company id, or null when there is none for that company
     */
    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }
}
