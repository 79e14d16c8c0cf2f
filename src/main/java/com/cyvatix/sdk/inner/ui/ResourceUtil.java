/*
 * Looks up a resource id by name and type in the package that SdkManager reports, using the
 * resources of its current activity; getIdentifier returns 0 when nothing matches.
 */
package com.cyvatix.sdk.inner.ui;

import android.content.Context;

import com.cyvatix.sdk.core.SdkManager;

public class ResourceUtil {
    public static int getResourceId(String name, String type) {
        Context context = SdkManager.getInstance().getActivity();
        String pkg = SdkManager.getInstance().getPackageName();
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
