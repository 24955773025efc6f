package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's callback of a full-screen ad on screen (play-services-ads, not served here).
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
