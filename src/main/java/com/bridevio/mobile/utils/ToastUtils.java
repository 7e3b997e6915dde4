package com.bridevio.mobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bridevio.mobile.base.OcSDK;

/**
 * Short toasts. A null context falls back to OcSDK's Application, a null or empty text shows
 * nothing, and a call off the main thread is posted to it.
 */
public class ToastUtils {

    public static void toastShow(Context context, int resId) {
        Context ctx = context != null ? context : OcSDK.getInstance().getApplication();
        toastShow(ctx, ctx.getString(resId));
    }

    public static void toastShow(Context context, final String msg) {
        Context ctx = context != null ? context : OcSDK.getInstance().getApplication();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final Context appContext = ctx.getApplicationContext();
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
