/*
 * Static device helpers that read the Context's display metrics and telephony service. getIMEI
 * turns a missing permission, a missing service, a null id or any exception into "".
 */
package org.cocos2dx.javascript.libs.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device helpers that need a Context.
 */
public class ContextUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The IMEI when READ_PHONE_STATE is granted and the phone gives one, else "".
     */
    public static String getIMEI(Context context) {
        try {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // From Android O the call is getImei; older versions use getDeviceId. A
            // SecurityException from either call lands in the catch and gives "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            DxLog.e("ContextUtil", "getIMEI " + e);
            return "";
        }
    }

    /**
     * Screen size in pixels as "WIDTHxHEIGHT", e.g. "1080x1920".
     */
    public static String getResolutionAsString(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
