/*
 * Checks that a scan result carries a scale record of at least ScaleBleUtils.RECORD_LENGTH bytes.
 */
package qn.sdk.internal.util;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * 广播数据的完整性检查
 */
public class ScaleChecker {

    /**
     * @return 广播中带有完整的秤数据（布局见 ScaleBleUtils）
     */
    public static boolean isValidScale(ScanResult scanResult) {
        byte[] record = ScaleBleUtils.getScaleRecord(scanResult);
        // A missing record or a shorter one fails; longer records pass.
        return record != null && record.length >= ScaleBleUtils.RECORD_LENGTH;
    }
}
