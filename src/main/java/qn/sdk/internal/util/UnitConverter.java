/*
 * Converts a kilogram weight into the scale's unit and prints it with one decimal and the unit
 * name.
 */
package qn.sdk.internal.util;

import com.qingniu.scale.model.BleScaleConfig;

import java.util.Locale;

/**
 * 把 kg 体重换算为秤的单位
 */
public class UnitConverter {
    private static final double LB_PER_KG = 2.20462262;
    private static final double KG_PER_ST = 6.35029318;

    /**
     * @param kg        体重，单位kg
     * @param scaleUnit 秤的单位代码 {@link BleScaleConfig}
     * @return 一位小数加单位名，如 "154.3 lb"
     */
    public static String formatWeight(double kg, int scaleUnit) {
        double value;
        String name;
        // The cases use the same codes that UnitUtils.convertUnit returns; any other code is shown
        // in kg.
        switch (scaleUnit) {
            case BleScaleConfig.UNIT_LB:
                // 70 kg times 2.20462262 is 154.32, printed as "154.3 lb".
                value = kg * LB_PER_KG;
                name = "lb";
                break;
            case BleScaleConfig.UNIT_JIN:
                // A jin is half a kilogram, so 70 kg prints as "140.0 jin".
                value = kg * 2;
                name = "jin";
                break;
            case BleScaleConfig.UNIT_ST:
                // 70 divided by 6.35029318 is 11.02, printed as "11.0 st"; the result is not split
                // into stones and pounds.
                value = kg / KG_PER_ST;
                name = "st";
                break;
            default:
                value = kg;
                name = "kg";
                break;
        }
        // Locale.US forces a dot as the decimal separator, and %.1f rounds half-up.
        return String.format(Locale.US, "%.1f %s", value, name);
    }
}
