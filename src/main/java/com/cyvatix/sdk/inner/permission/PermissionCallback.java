/*
 * Callback interface reporting the three outcomes of a runtime permission request.
 */
package com.cyvatix.sdk.inner.permission;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
    void onRationaleNeeded();
}
