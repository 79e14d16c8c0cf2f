/*
 * Offers a static prepare hook whose body does nothing with the activity it is given.
 */
package com.cyvatix.sdk.inner.system;

import android.app.Activity;

public class ActivityHelper {
    public static void prepare(Activity activity){
    }
}
