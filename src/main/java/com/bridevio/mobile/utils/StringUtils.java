/*
 * Small string helpers: copying text to the system clipboard through OcSDK's Application,
 * generating random alphanumeric codes from a shared SecureRandom, and validating email addresses
 * with one precompiled pattern.
 */
package com.bridevio.mobile.utils;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bridevio.mobile.base.OcSDK;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * Clipboard, random salt and email checks.
 */
public class StringUtils {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int RANDOM_CODE_LENGTH = 16;
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void copyMsgToClipboard(String msg) {
        Application application = OcSDK.getInstance().getApplication();
        if (application == null || msg == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", msg));
        }
    }

    /**
     * A random alphanumeric string (the request salt kept under "SALT").
     */
    public static String getRandomCode() {
        StringBuilder sb = new StringBuilder(RANDOM_CODE_LENGTH);
        for (int i = 0; i < RANDOM_CODE_LENGTH; i++) {
            // Each of the 16 characters is drawn uniformly from the 62 in CHARS.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean isEmailLegal(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
