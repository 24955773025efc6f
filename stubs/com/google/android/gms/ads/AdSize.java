package com.google.android.gms.ads;

/**
 * Stand-in for an AdMob banner size (play-services-ads, not served here): the standard banner.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
