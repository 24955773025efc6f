/*
 * Tracks the most recently started activity and shows an app-open ad through AppOpenManager when
 * the whole process comes back to the foreground. The activity callbacks record the started
 * activity, and the process-level onStart uses it as the target. Screens can also load an ad or
 * show one with a completion callback.
 */
package com.cyrira.witchforest;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.cyrira.util.AppOpenManager;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks,
        DefaultLifecycleObserver {
    /**
     * Static, and created in onCreate before any activity callback reads it.
     */
    private static AppOpenManager appOpenManager;
    /**
     * Not updated while an ad is showing, so an activity started during the ad does not become the
     * next target.
     */
    private Activity currentActivity = null;

    /**
     * Interface definition for a callback to be invoked when an app open ad is complete.
     */
    public interface AdCompleteCallback {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.registerActivityLifecycleCallbacks(this);
        // Process-wide lifecycle, so onStart fires when the app as a whole comes to the
        // foreground, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenManager = new AppOpenManager(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!appOpenManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Skipped until at least one activity start has been recorded.
        if (currentActivity != null) appOpenManager.showAdIfAvailable(currentActivity);
    }

    public void loadAd(Activity activity){
        appOpenManager.loadAd(activity);
    }
    public void showAdIfAvailableWithCallback(Activity activity, MyApplication.AdCompleteCallback adCompleteCallback){
        appOpenManager.showAdIfAvailable(activity, adCompleteCallback);
    }

}
