/*
 * Asks for Android runtime permissions and routes each answer to one static pending listener.
 * request() answers at once when nothing is missing. Otherwise it replaces any earlier
 * PermissionFragment with a new one that carries the list in its arguments. That fragment asks the
 * system in onCreate and, on the answer, splits the permissions into granted and denied, detaches
 * itself and calls the listener. The dialog and the settings page are separate steps: the caller
 * shows startPermissionDialog, may then open the settings page, and must forward its own
 * onActivityResult here.
 */
package com.bridevio.mobile.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.callback.ApiCallBack;
import com.bridevio.mobile.utils.LogUtil;
import com.octd99.gp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. request() asks the system through a headless Fragment (tag
 * "oc_permissions") that receives the answer itself, since the game's
 * onRequestPermissionsResult hook is empty. The listener of the last request stays pending and
 * also gets onActivityResult() when the settings page (request code 1025) returns.
 */
public class Permissions {
    /**
     * Used to find and replace an earlier fragment, so at most one request fragment stays
     * attached.
     */
    public static final String FRAGMENT_TAG = "oc_permissions";
    /**
     * Request code for the settings page; onActivityResult ignores any other code.
     */
    public static final int SETTINGS_REQUEST_CODE = 1025;
    /**
     * Request code of the system prompt; the fragment's result handler ignores any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1024;
    private static final String KEY_PERMISSIONS = "permissions";

    /**
     * Static and never cleared, so each new request replaces the listener of the earlier one. A
     * late answer to an older request therefore goes to the newest listener.
     */
    private static OnPermissionLister pendingListener;
    /**
     * Kept so a second dialog dismisses the first instead of stacking on top of it.
     */
    private static AlertDialog permissionDialog;

    /**
     * Calls onGranted(permissions, true) at once when all are granted; otherwise asks the system
     * and reports onGranted (the granted ones) and/or onDenied (the refused ones).
     */
    public static void request(Activity activity, List<String> permissions, OnPermissionLister listener) {
        // Set before the check, so even an immediate answer leaves this listener pending for a
        // later onActivityResult.
        pendingListener = listener;
        boolean allGranted = true;
        // Stops at the first missing permission. An empty list counts as all granted and reports
        // onGranted with that empty list.
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            listener.onGranted(permissions, true);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        // Copied into the arguments, which survive the system recreating the fragment.
        args.putStringArrayList(KEY_PERMISSIONS, new ArrayList<>(permissions));
        fragment.setArguments(args);
        android.app.FragmentTransaction transaction = fm.beginTransaction();
        // Removing the old fragment in the same transaction keeps the tag unique when a new
        // request comes before the previous answer.
        Fragment old = fm.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            transaction.remove(old);
        }
        // commitAllowingStateLoss lets the request go through even after the Activity has saved
        // its state.
        transaction.add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Kept for the caller; this class does not act on it.
     */
    public static void setScopedStorage(boolean scoped) {
    }

    public static boolean isGranted(Context context, String permission) {
        // ContextCompat also covers platforms without runtime permissions, where the manifest
        // grant decides.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The message with a settings button (PERMISSION_COMFIRN, 126) and a quit button
     * (PERMISSION_CANCEL, 125). Only one such dialog shows at a time.
     */
    public static void startPermissionDialog(Activity activity, final String message, final ApiCallBack<String> callBack) {
        // Does nothing for a missing or finishing Activity, and callBack is then never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            // The old dialog is dismissed without calling its callback.
            permissionDialog.dismiss();
        }
        // Not cancelable, so back and outside taps do nothing. The callback hears only from the
        // two buttons, each passing the message back unchanged.
        permissionDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.oc_permission_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.oc_permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.onFinished(Constants.StatusCode.PERMISSION_COMFIRN, message);
                    }
                })
                .setNegativeButton(R.string.oc_permission_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.onFinished(Constants.StatusCode.PERMISSION_CANCEL, message);
                    }
                })
                .create();
        permissionDialog.show();
    }

    /**
     * Opens this app's settings page for result (request code 1025); the pending listener gets
     * onActivityResult() on return.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        if (activity == null) {
            return;
        }
        LogUtil.d("startPermissionActivity " + permissions);
        // The package: URI selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // Without a settings app nothing opens, and the pending listener gets no
            // onActivityResult.
            LogUtil.e("no settings page: " + e.getMessage());
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts, and no data is read, so the listener has to re-check the
        // permissions itself.
        if (requestCode == SETTINGS_REQUEST_CODE && pendingListener != null) {
            pendingListener.onActivityResult();
        }
    }

    /**
     * Headless fragment that asks for the permissions once and reports the system's answer to
     * the pending listener, then removes itself.
     */
    public static class PermissionFragment extends Fragment {

        public PermissionFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Asks only on first creation; a fragment recreated from saved state does not prompt
            // again.
            if (savedInstanceState == null) {
                ArrayList<String> list = getArguments().getStringArrayList(KEY_PERMISSIONS);
                requestPermissions(list.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != PERMISSION_REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                // Guards against a grantResults array shorter than permissions; such an entry
                // counts as denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // After a refusal, shouldShowRequestPermissionRationale is false when the
                    // prompt is blocked for good. One such permission sets never for the whole
                    // denied list.
                    if (activity != null && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                        never = true;
                    }
                }
            }
            if (getFragmentManager() != null) {
                // Each fragment answers once and then detaches itself.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            OnPermissionLister listener = pendingListener;
            if (listener == null) {
                return;
            }
            // onDenied comes first. With a mixed answer both callbacks run, and onGranted then
            // passes all as false.
            if (!denied.isEmpty()) {
                listener.onDenied(denied, never);
            }
            if (!granted.isEmpty()) {
                listener.onGranted(granted, denied.isEmpty());
            }
        }
    }
}
