/*
 * Declares an Application subclass whose onCreate does nothing beyond calling the superclass's
 * onCreate.
 */
package org.cocos2dx.javascript;

import com.cyvatix.sdk.SdkApplication;

public class Application extends SdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
