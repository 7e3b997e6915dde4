/*
 * Keeps a single static ProgressDialog and touches it only on the main thread, because both public
 * methods go through HandlerUtil.runOnMainThread. showProgressDialog either rewrites the message
 * of the dialog already showing for the same Activity, or closes the old dialog and builds a new
 * one. hideProgressDialog and that rebuild share the private dismiss step, which always clears the
 * static field.
 */
package com.bridevio.mobile.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One shared, non-cancelable progress dialog. Showing while it shows only changes the message
 * (or moves it to another Activity); hiding when none shows does nothing.
 */
public class DialogHelper {
    private static ProgressDialog sDialog;

    public static void showProgressDialog(final Activity activity, final String message) {
        if (activity == null) {
            return;
        }
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A finishing Activity's window can no longer host a new dialog, so nothing is
                // shown.
                if (activity.isFinishing()) {
                    return;
                }
                if (sDialog != null && sDialog.isShowing() && sDialog.getOwnerActivity() == activity) {
                    sDialog.setMessage(message);
                    return;
                }
                // The old dialog may belong to another Activity or may no longer be showing, so it
                // is closed first and only one dialog is ever referenced.
                dismiss();
                sDialog = new ProgressDialog(activity);
                sDialog.setOwnerActivity(activity);
                sDialog.setCancelable(false);
                sDialog.setCanceledOnTouchOutside(false);
                sDialog.setMessage(message);
                sDialog.show();
            }
        });
    }

    public static void hideProgressDialog() {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // The window may already be gone with its Activity.
                LogUtil.e("hideProgressDialog: " + e.getMessage());
            }
            sDialog = null;
        }
    }
}
