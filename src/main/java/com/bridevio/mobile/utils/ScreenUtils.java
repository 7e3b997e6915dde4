/*
 * Reads DisplayMetrics to report pixel sizes and convert dp, from the caller's Context or, for the
 * resolution string, from OcSDK's Application.
 */
package com.bridevio.mobile.utils;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.bridevio.mobile.base.OcSDK;

/**
 * Screen sizes and dp conversion.
 */
public class ScreenUtils {

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * "widthxheight" in pixels, "" without an application.
     */
    public static String getScreenResolution() {
        Application application = OcSDK.getInstance().getApplication();
        if (application == null) {
            return "";
        }
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 display gives "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
