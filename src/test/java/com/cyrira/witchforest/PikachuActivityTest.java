package com.cyrira.witchforest;

import com.cyrira.AndroidTest;
import com.cyrira.util.AppOpenManager;
import com.cyrira.util.MyGamePlayServices;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;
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
        MyGamePlayServices services = spy(new MyGamePlayServices());
        setStatic(MyGamePlayServices.class, "instance", services);
        PikachuActivity activity = launch();
        assertTrue(activity.getApplicationListener() instanceof WitchForestGame);
        assertTrue(platform(activity) instanceof AndroidPlatform);
        verify(services).init(activity);
        verify(services).onResume(activity);
    }

    private static long adsShown() {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(l -> l.msg.equals("app open ad shown")).count();
    }

    @Test
    public void appOpenAdShowsOnceEachTimeTheProcessComesBack() throws Exception {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        AppOpenManager ads = (AppOpenManager) get(application, "appOpenManager");
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(InitializationProvider.class, "com.cyrira.witchforest.androidx-startup");
        System.out.println("S0 " + ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        ActivityController<PikachuActivity> controller = Robolectric.buildActivity(PikachuActivity.class).create();
        idle();
        application.onStart(ProcessLifecycleOwner.get());
        assertEquals(0, adsShown());

        controller.start().resume();
        System.out.println("S1 " + ProcessLifecycleOwner.get().getLifecycle().getCurrentState()+" shown "+adsShown()+" "+ads.isShowingAd);
        idle();
        controller.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long before = adsShown();
        System.out.println("S2 " + ProcessLifecycleOwner.get().getLifecycle().getCurrentState()+" shown "+adsShown());
        controller.restart();
        assertEquals(before + 1, adsShown());
        assertTrue(ads.isShowingAd);
        idle();
        assertFalse(ads.isShowingAd);
    }
}
