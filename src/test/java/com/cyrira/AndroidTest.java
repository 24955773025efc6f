package com.cyrira;

import android.os.Looper;
import androidx.lifecycle.ProcessLifecycleOwner;
import audio.Platform;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.cyrira.util.MyFirebaseDatabase;
import com.cyrira.util.MyGamePlayServices;
import com.cyrira.witchforest.MyApplication;
import com.cyrira.witchforest.PikachuActivity;
import data.Prefs;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Android-side tests: runs under Robolectric with the app's manifest and resources,
 * with libGDX's Android backend started without native code or GL (its game loop never runs),
 * and with the singletons that outlive one test reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = AndroidTest.ShadowAndroidGraphics.class)
public abstract class AndroidTest {

    /** AndroidGraphics without EGL: the GL 2.0 check passes. */
    @Implements(AndroidGraphics.class)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Before
    public void resetSingletons() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        setStatic(MyGamePlayServices.class, "instance", null);
        setStatic(MyFirebaseDatabase.class, "instance", null);
        setStatic(Prefs.class, "store", null);
    }

    /** The process lifecycle outlives the test's application: this one stops observing it. */
    @After
    public void stopObservingTheProcess() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((MyApplication) RuntimeEnvironment.getApplication());
    }

    /** The launcher activity, created, started and resumed. */
    protected static PikachuActivity launch() {
        return Robolectric.buildActivity(PikachuActivity.class).setup().get();
    }

    /** The platform object that the activity gave the game. */
    protected static Platform platform(PikachuActivity activity) throws Exception {
        return (Platform) get(activity.getApplicationListener(), "platform");
    }

    /** Runs what waits on the main thread (task listeners, ad and sign-in results). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
