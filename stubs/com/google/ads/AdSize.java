// Stand-in for the old ad library: banner sizes in dp.
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

    /**
     * Read directly by AdView; the library exposes getWidth and getHeight instead.
     */
    final int mWidth;
    final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
