/*
 * Starts a runtime permission request for an activity. The constructor finds or adds a headless
 * PermissionFragment under a fixed tag, and request reports the result through the given callback.
 * Below API 23, or when every listed permission is already granted, request calls onGranted at
 * once. Otherwise only the still-denied permissions go to the fragment, which reports later. On
 * API 23 and above, setPermissions must run before request.
 */
package com.cyvatix.sdk.inner.permission;

import android.app.Activity;
import android.app.FragmentManager;

import java.util.List;

public class PermissionRequest {
    private Activity activity;
    private String[] permissions;
    private PermissionFragment fragment;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
        // Done in the constructor so PermissionRequest objects for the same activity find and
        // share one fragment by its tag.
        fragment = getOrCreateFragment(this.activity);
    }

    private PermissionFragment getOrCreateFragment(final Activity activity) {
        PermissionFragment permissionFragment = findFragment(activity);
        boolean isNewInstance = permissionFragment == null;
        if (isNewInstance) {
            permissionFragment = new PermissionFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(permissionFragment, "XPermission")
                    .commitAllowingStateLoss();
            // Applies the add at once, so a PermissionRequest created right after finds this
            // fragment by tag instead of adding a second one.
            fragmentManager.executePendingTransactions();
        }
        return permissionFragment;
    }

    private PermissionFragment findFragment(final Activity activity) {
        return (PermissionFragment) activity.getFragmentManager().findFragmentByTag("XPermission");
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(final PermissionCallback callback) {
        // Set before any branch so the fragment still holds the callback when a later result
        // arrives; a newer request replaces it.
        fragment.setCallback(callback);

        if (!PermissionUtils.isAboveMarshmallow()) {
            callback.onGranted();
        } else {
            List<String> permissionsNeeded = PermissionUtils.getDeniedPermissions(activity, permissions);
            if (permissionsNeeded.size() > 0) {
                fragment.requestRuntimePermissions(activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]));
            } else {
                callback.onGranted();
            }
        }
    }
}
