package com.google.android.gms.ads;

/**
 * Stand-in for an AdMob error (play-services-ads, not served here): its message. The ad
 * stand-ins raise none.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
