package com.cyrira.witchforest;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cyrira.util.MyGamePlayServices;

/**
 * The launcher activity: runs the game on libGDX's Android backend with the phone's platform,
 * and hands its lifecycle to Play Games and the app-open ads.
 */
public class PikachuActivity extends AndroidApplication {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;
        initialize(new WitchForestGame(new AndroidPlatform(this)), config);
        MyGamePlayServices.getInstance().init(this);

        MyApplication application = (MyApplication) getApplication();
        application.loadAd(this);
        // Shows an app-open ad that is already loaded (the activity is created again in a running
        // process); the game runs behind it, so nothing waits for it to end.
        application.showAdIfAvailableWithCallback(this, new MyApplication.AdCompleteCallback() {
            @Override
            public void onShowAdComplete() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyGamePlayServices.getInstance().onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyGamePlayServices.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
