/*
 * Maps a public QNUnit weight unit code to the scale's BleScaleConfig unit code through one
 * switch.
 */
package qn.sdk.internal.config;

import com.qingniu.scale.model.BleScaleConfig;
import com.qn.device.constant.QNUnit;

/**
 * 对外单位与秤单位的转换
 */
public class UnitUtils {

    /**
     * @param unit {@link QNUnit} 中的单位
     * @return 秤的单位代码，未知单位按 kg
     */
    public static int convertUnit(int unit) {
        switch (unit) {
            case QNUnit.WEIGHT_UNIT_LB:
                return BleScaleConfig.UNIT_LB;
            case QNUnit.WEIGHT_UNIT_JIN:
                return BleScaleConfig.UNIT_JIN;
            case QNUnit.WEIGHT_UNIT_ST:
                return BleScaleConfig.UNIT_ST;
            // Every code not listed above, such as -1, falls through to UNIT_KG, so no input
            // fails.
            default:
                return BleScaleConfig.UNIT_KG;
        }
    }
}
