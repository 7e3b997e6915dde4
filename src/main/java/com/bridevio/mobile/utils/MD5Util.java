/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as hex; a null input
 * or a missing MD5 provider yields an empty string.
 */
package com.bridevio.mobile.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a UTF-8 string as 32 lower-case hex digits (the request signs).
 */
public class MD5Util {

    public static String getMD5String(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask drops sign extension, so the byte 0xAB (-85) gives high nibble a and
                // low nibble b, and forDigit emits lower-case letters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("MD5 unavailable: " + e.getMessage());
            return "";
        }
    }
}
