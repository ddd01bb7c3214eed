/*
 * Checks that generateScaleData returns a computed QNScaleData only when its arguments match the
 * measurement sealed in the hmac argument, and returns null otherwise. The hmac helper writes that
 * measurement as JSON, encrypts it with AES/ECB/PKCS5Padding and Base64-encodes it.
 * EncryptUtils.decrypt reverses exactly that, using the same key bytes.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class GenerateScaleDataTest {
    /**
     * The value is 1_765_000_000_000 ms, so measure_time in seconds is 1_765_000_000.
     */
    private static final Date MEASURED = new Date(1_765_000_000_000L);

    /**
     * The measurement as the scale signs it, encrypted with the stand-in cipher's key.
     */
    private static String hmac(String measureTime) throws Exception {
        // measure_time is inserted raw, so the caller passes either a bare number or text already
        // wrapped in quotes.
        String json = "{\"model_id\":\"0102\",\"weight\":70.0,\"measure_time\":" + measureTime
                + ",\"resistance_50\":500,\"resistance_500\":450,\"heart_rate\":72}";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("qn-stand-in-key!".getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static QNUser user() {
        return new QNUser().build("u1", 175, "male", new Date(0), 0, UserShape.SHAPE_NONE,
                UserGoal.GOAL_NONE, 0, 0, 0, null);
    }

    @Test
    public void generateScaleDataChecksTheHmacAndComputesTheResult() throws Exception {
        QNBleApi api = Phone.api();
        String hmac = hmac(String.valueOf(MEASURED.getTime() / 1000));
        QNScaleData data = api.generateScaleData(user(), "0102", 70.0, 500, 450, 72, hmac, MEASURED);
        assertEquals(70.0, data.getWeight(), 0);
        // The resistances come back changed rather than echoed: 500 as 600 and 450 as 300.
        assertEquals(600, data.getResistance50());
        assertEquals(300, data.getResistance500());
        assertEquals(72, data.getHeartRate());
        // With 175 as the height, 70 / 1.75² ≈ 22.86; a delta of 0 means the SDK must return 22.9
        // already rounded to one decimal.
        assertEquals(22.9, data.getBmi(), 0);
        assertEquals("0102", data.getDevice().getModeId());

        // The same instant, written as quoted text in the default time zone, is accepted too.
        String text = "\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(MEASURED) + "\"";
        assertEquals(70.0, api.generateScaleData(user(), "0102", 70.0, 500, 450, 72, hmac(text), MEASURED).getWeight(), 0);
    }

    @Test
    public void generateScaleDataRefusesAMeasurementThatDiffersFromItsHmac() throws Exception {
        QNBleApi api = Phone.api();
        String hmac = hmac(String.valueOf(MEASURED.getTime() / 1000));
        // Each call departs from the sealed measurement in one input: weight, model id, the first
        // resistance, heart rate, measure time, and finally an hmac that is not ciphertext.
        assertNull(api.generateScaleData(user(), "0102", 70.1, 500, 450, 72, hmac, MEASURED));
        assertNull(api.generateScaleData(user(), "0103", 70.0, 500, 450, 72, hmac, MEASURED));
        assertNull(api.generateScaleData(user(), "0102", 70.0, 501, 450, 72, hmac, MEASURED));
        assertNull(api.generateScaleData(user(), "0102", 70.0, 500, 450, 73, hmac, MEASURED));
        assertNull(api.generateScaleData(user(), "0102", 70.0, 500, 450, 72, hmac, new Date(0)));
        assertNull(api.generateScaleData(user(), "0102", 70.0, 500, 450, 72, "not encrypted", MEASURED));
    }
}
