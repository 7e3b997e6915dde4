package com.bridevio.mobile.permissions;

import java.util.List;

/**
 * Answer to Permissions.request.
 */
public interface OnPermissionLister {

    /**
     * Permissions that are granted; all is true when every asked one is.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Permissions that were refused; never is true when at least one of them may no longer be
     * asked for (the system will not show its prompt again).
     */
    void onDenied(List<String> permissions, boolean never);

    /**
     * Back from this app's settings page (Permissions.startPermissionActivity).
     */
    void onActivityResult();
}
