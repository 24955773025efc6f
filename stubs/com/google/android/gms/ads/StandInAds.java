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

    public static <T> void load(String kind, final AdLoadCallback<T> callback, final T ad) {
        Log.i(TAG, kind + " loaded");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(ad);
            }
        });
    }

    public static void show(String kind, final FullScreenContentCallback callback, final Runnable reward) {
        Log.i(TAG, kind + " shown");
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reward != null) {
                    reward.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
