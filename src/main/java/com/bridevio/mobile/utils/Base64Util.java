package com.bridevio.mobile.utils;

import android.util.Base64;

/**
 * Standard Base64 on one line (no wrapping), for the RSA-encrypted request fields.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
