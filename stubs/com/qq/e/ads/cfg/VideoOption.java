// Stand-in for the GDT ad SDK's VideoOption: a video settings object whose auto-play policy is
// always 1. Written for this project, not the real SDK.
package com.qq.e.ads.cfg;

public class VideoOption {

    private VideoOption() {
    }

    public int getAutoPlayPolicy() {
        return 1;
    }

    public static class Builder {

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
