package com.cyrira.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cyrira.witchforest.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import data.Prefs;

/**
 * Keeps one AdMob app-open ad loaded and shows it on request: only a loaded ad is shown, and the
 * next one is loaded as soon as it is done.
 */
public class AppOpenManager {
    private static final String TAG = "AppOpenManager";
    /** AdMob's published test unit for app-open ads; the game's own unit is not known. */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/9257395921";

    private final Application application;
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    /** True while an app-open ad is on screen. */
    public boolean isShowingAd = false;

    public AppOpenManager(Application application) {
        this.application = application;
    }

    /** Loads an ad unless one is loaded or loading. */
    public void loadAd(Activity activity) {
        load(activity);
    }

    private void load(Context context) {
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(context, AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                isLoadingAd = false;
                Log.d(TAG, "app open ad failed to load: " + error.getMessage());
            }
        });
    }

    public void showAdIfAvailable(Activity activity) {
        showAdIfAvailable(activity, new MyApplication.AdCompleteCallback() {
            @Override
            public void onShowAdComplete() {
            }
        });
    }

    /**
     * Shows the loaded ad and calls back once it is closed; with no ad loaded, calls back at once
     * and loads one. While an ad is showing, a second request is ignored. Once ads are removed,
     * none is shown: it calls back at once.
     */
    public void showAdIfAvailable(Activity activity, final MyApplication.AdCompleteCallback callback) {
        if (isShowingAd) {
            return;
        }
        if (!Prefs.isAdsEnabled()) {
            callback.onShowAdComplete();
            return;
        }
        if (appOpenAd == null) {
            callback.onShowAdComplete();
            load(activity);
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "app open ad shown");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                done(callback);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                Log.d(TAG, "app open ad failed to show: " + error.getMessage());
                done(callback);
            }
        });
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    private void done(MyApplication.AdCompleteCallback callback) {
        appOpenAd = null;
        isShowingAd = false;
        callback.onShowAdComplete();
        load(application);
    }
}
