package com.bridevio.mobile.utils;

/**
 * Sign helper for the auth request (HttpService.auth lower-cases the result itself).
 */
public class EncryptUtils {

    public static String md5(String s) {
        return MD5Util.getMD5String(s);
    }
}
