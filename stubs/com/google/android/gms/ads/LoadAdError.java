package com.google.android.gms.ads;

/**
 * Stand-in for an AdMob load error (play-services-ads, not served here).
 */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
