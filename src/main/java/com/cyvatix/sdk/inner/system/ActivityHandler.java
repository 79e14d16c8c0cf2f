/*
 * Handler base that holds its activity weakly and passes each message with its what code to
 * onMessage. This happens only while the activity is still reachable; later messages are dropped
 * after the null check.
 */
package com.cyvatix.sdk.inner.system;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.sdk.log.SdkLog;

import java.lang.ref.WeakReference;

public abstract class ActivityHandler extends Handler {
    protected WeakReference<Activity> activityRef;
    public ActivityHandler(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef != null && activityRef.get() != null) {
            SdkLog.logError("activityWeakReference:" + activityRef);
            onMessage(msg, msg.what);
        }
    }

    public abstract void onMessage(Message msg, int what);
}
