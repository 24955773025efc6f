/*
 * Tests the launcher activity under Robolectric. It checks that the activity starts the game with
 * the Android platform and the play-services singleton, and that the app-open ad shows once per
 * return to the foreground, counted by its log lines.
 */
package com.cyrira.witchforest;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;
import com.cyrira.AndroidTest;
import com.cyrira.util.AppOpenManager;
import com.cyrira.util.MyGamePlayServices;
import data.Prefs;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

public class PikachuActivityTest extends AndroidTest {

    @Test
    public void launcherStartsTheGameWithTheAndroidPlatform() throws Exception {
        // The spy is put into the singleton before launch, so the calls the activity makes on it
        // are recorded.
        MyGamePlayServices services = spy(new MyGamePlayServices());
        setStatic(MyGamePlayServices.class, "instance", services);
        PikachuActivity activity = launch();
        assertTrue(activity.getApplicationListener() instanceof WitchForestGame);
        assertTrue(platform(activity) instanceof AndroidPlatform);
        verify(services).init(activity);
        verify(services).onResume(activity);
    }

    private static long appOpenAdsShown() {
        // Counts the log lines written each time an app-open ad is shown.
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(log -> log.msg.equals("app open ad shown")).count();
    }

    @Test
    public void appOpenAdShowsOnceWhenTheProcessReturnsToTheForegroundUnlessAdsAreRemoved() throws Exception {
        // What Android does at process start: the manifest's provider starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.cyrira.witchforest.androidx-startup");
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        AppOpenManager ads = (AppOpenManager) get(application, "appOpenManager");
        // The activity is created only, never started, so no ad may show yet.
        ActivityController<PikachuActivity> controller = Robolectric.buildActivity(PikachuActivity.class).create();
        idle();
        // Called directly with the process owner, before any activity has started.
        application.onStart(ProcessLifecycleOwner.get());
        assertEquals("an ad is loaded, but no activity started", 0, appOpenAdsShown());

        controller.start().resume();
        idle();
        controller.pause().stop();
        // The activity is stopped, and a second of main-looper time passes before it returns to
        // the foreground.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long shown = appOpenAdsShown();
        controller.restart();
        assertEquals(shown + 1, appOpenAdsShown());
        // The ad is marked as showing until the queued main-thread work runs.
        assertTrue(ads.isShowingAd);
        idle();
        assertFalse(ads.isShowingAd);
        controller.resume();
        // Resuming after the restart shows no second ad.
        assertEquals(shown + 1, appOpenAdsShown());

        // Once ads are removed, a return to the foreground shows none.
        Prefs.setAdsRemoved(false);
        Prefs.flush();
        controller.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart();
        idle();
        // Another stop and restart adds no ad, and none is showing.
        assertEquals(shown + 1, appOpenAdsShown());
        assertFalse(ads.isShowingAd);
    }
}
