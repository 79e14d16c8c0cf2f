/*
 * Static permission helpers: an API 23 level test, and a filter that keeps, in input order, the
 * given permissions whose current check is PERMISSION_DENIED.
 */
package com.cyvatix.sdk.inner.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public  class PermissionUtils {


    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> list = new ArrayList<>();
        // An empty array gives an empty list, and a null array throws at length. A denied
        // permission listed twice appears twice in the result.
        if (permissions.length == 0) {
            return list;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                list.add(permission);
            }
        }
        return list;
    }
}
