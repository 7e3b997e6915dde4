package org.cocos2dx.javascript.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A device id made once (a random UUID) and kept in SharedPreferences, so it stays the same
 * across restarts.
 */
public class UDIDUtil {
    private static final String SP_NAME = "oc_sdk";
    private static final String KEY_UDID = "dx_udid";

    public static synchronized String getUdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String udid = sp.getString(KEY_UDID, "");
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UDID, udid).commit();
        }
        return udid;
    }
}
