// Stand-in for the GDT ad SDK's GlobalSetting: setChannel keeps the channel in a public static
// field that tests read. Written for this project, not the real SDK.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    /** Channel last passed to setChannel, 0 before any call. */
    public static int channel;

    private GlobalSetting() {
    }

    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }
}
