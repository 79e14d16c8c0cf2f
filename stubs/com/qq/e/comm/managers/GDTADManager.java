// Stand-in for the GDT ad SDK's GDTADManager: initWith keeps the app id in a public static
// field that tests read. Written for this project, not the real SDK; nothing goes to a network.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    /** App id last passed to initWith, or null before any init. */
    public static String appId;

    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        GDTADManager.appId = appId;
    }
}
