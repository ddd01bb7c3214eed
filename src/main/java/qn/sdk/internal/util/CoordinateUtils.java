/*
 * Validates a coordinate string as a signed plain decimal and formats it to six decimals.
 */
package qn.sdk.internal.util;

import java.util.Locale;

/**
 * bow秤经纬度的校验与格式化
 */
public class CoordinateUtils {

    /**
     * @return 是十进制数
     */
    public static boolean isValid(String coordinate) {
        return coordinate != null && coordinate.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /**
     * @return 保留6位小数
     */
    public static String format(String coordinate) {
        // Locale.US keeps a dot as separator, so "120.1" becomes "120.100000". parseDouble throws
        // on text that isValid rejects.
        return String.format(Locale.US, "%.6f", Double.parseDouble(coordinate));
    }
}
