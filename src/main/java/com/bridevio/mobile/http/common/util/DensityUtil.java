package com.bridevio.mobile.http.common.util;

import com.bridevio.mobile.http.x;

/**
 * dp to px with the display metrics of the Application held by x.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        float density = x.app().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
