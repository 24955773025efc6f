package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The shared behaviour of the AdMob stand-ins (play-services-ads is not served here): every load
 * succeeds on the main thread's next turn; a shown ad reports itself shown at once, and on the
 * main thread's next turn pays its reward (if any) and is closed.
 */
public final class StandInAds {
    private static final String TAG = "Ads";

    private StandInAds() {
    }

    public static <T> void load(String kind, AdLoadCallback<T> callback, T ad) {
        Log.i(TAG, kind + " loaded");
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public static void show(String kind, FullScreenContentCallback callback, Runnable reward) {
        Log.i(TAG, kind + " shown");
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
