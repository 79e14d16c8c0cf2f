/*
 * Looks up layout, drawable and view IDs by resource name in the given context's own package. Each
 * lookup returns 0 when no resource of that name and type exists.
 */
package com.cyvatix.sdk.inner.system;

import android.content.Context;

public class ResourceUtil {
    /**
     * @return 资源ID
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 获取R.id.name 的值
     */
    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
