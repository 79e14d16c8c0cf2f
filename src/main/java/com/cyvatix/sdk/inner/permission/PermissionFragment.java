package com.cyvatix.sdk.inner.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

/**
 * Headless fragment with no UI, used only to receive runtime permission results for its activity.
 * It is added under the tag "XPermission".
 */
@SuppressLint("ValidFragment")
public class PermissionFragment extends Fragment {
    private Activity activity;
    private PermissionCallback callback;

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the fragment, its callback and its activity field survive configuration
        // changes while a permission dialog is open.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        activity = null;
        callback = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 66 is the request code used in requestRuntimePermissions. Results with any other code
        // are ignored.
        if (requestCode == 66) {
            // Re-checks the current grant state instead of reading grantResults. The permissions
            // still denied go to handleDenied. getActivity() also serves a fragment rebuilt by the
            // system, whose activity field was never set.
            List<String> denied = PermissionUtils.getDeniedPermissions(getActivity(), permissions);
            if (denied.size() > 0) {
                handleDenied(denied.toArray(new String[denied.size()]));
            } else {
                notifyGranted();
            }
        }
    }

    public void requestRuntimePermissions(Activity activity, String[] permissions) {
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 nothing is requested and no callback fires. PermissionRequest reports
            // success itself in that case.
            requestPermissions(permissions, 66);
        }
    }

    private void notifyGranted() {
        if (null != callback) {
            callback.onGranted();
        }
    }

    private void handleDenied(String[] permissions) {
        // One callback per denied entry, so a multi-permission denial can report several times and
        // mix both outcomes. A fragment rebuilt by the system has no callback to report to.
        if (null == callback) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // False after a denial means the prompt will not be shown again. True means a
                // rationale may be shown before asking again.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    //拒绝
                    callback.onDenied();
                } else {
                    callback.onRationaleNeeded();
                }
            }
        }
    }
}
