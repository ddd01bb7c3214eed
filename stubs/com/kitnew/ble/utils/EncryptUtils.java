/*
 * Decrypts Base64 text with AES/ECB/PKCS5Padding under one fixed key, giving null on null input or
 * any failure.
 */
package com.kitnew.ble.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's cipher library (not served by any registry): AES/ECB/PKCS5Padding
 * over Base64 text with a fixed stand-in key. It cannot read the maker's own files.
 */
public class EncryptUtils {
    private static final byte[] KEY = "qn-stand-in-key!".getBytes(StandardCharsets.UTF_8);

    /**
     * @return the plain text, or null for null input or anything that does not decrypt
     */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
