/*
 * Checks the platform object that the launched activity gives the game, under Robolectric. The
 * tests cover opening the leaderboard through sign-in, submitting a score, syncing the unlocked
 * level with the remote database on sign-in, a cancelled sign-in, and sharing, rating and opening
 * other apps. Each step that leaves work on the main thread is followed by idle(). What the
 * platform did is read off the shadow activity's queue of started intents: getNextStartedActivity
 * takes one and returns null once none is left.
 */
package com.cyrira.witchforest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import audio.Platform;
import com.cyrira.AndroidTest;
import com.cyrira.util.MyGamePlayServices;
import com.google.firebase.database.FirebaseDatabase;
import data.Prefs;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AndroidPlatformTest extends AndroidTest {
    private static final String LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";

    @Test
    public void leaderboardSignsInFirstThenOpensAndScoresReachIt() throws Exception {
        PikachuActivity activity = launch();
        Platform platform = platform(activity);
        ShadowActivity screen = shadowOf(activity);

        // Not yet signed in, so the first call starts only the sign-in screen.
        platform.showLeaderboard();
        idle();
        Intent signIn = screen.getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        assertNull(screen.getNextStartedActivity());

        // The sign-in intent comes back as its own OK result, and handling it opens the
        // leaderboard with the game's leaderboard id.
        screen.receiveResult(signIn, Activity.RESULT_OK, signIn);
        idle();
        Intent board = screen.getNextStartedActivity();
        assertEquals(LEADERBOARD, board.getAction());
        assertEquals(activity.getString(R.string.leaderboard_id), board.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

        // Now signed in, so the leaderboard opens straight away.
        platform.showLeaderboard();
        idle();
        assertEquals(LEADERBOARD, screen.getNextStartedActivity().getAction());

        // Submitting a score opens nothing; it shows up only as a log line under the PlayGames
        // tag.
        platform.submitLevelScore(1234, 5, false, 3, 3);
        idle();
        assertNull(screen.getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("PlayGames").stream()
                .anyMatch(log -> log.msg.equals("score 1234 to " + activity.getString(R.string.leaderboard_id))));
    }

    /** The level stored for the signed-in player in the remote database. */
    private static Long storedLevel() {
        // A one-slot array lets the listener write the value. It is read just after the listener
        // is added, so this returns null unless onDataChange has run by then.
        Long[] level = new Long[1];
        FirebaseDatabase.getInstance().getReference("users").child(MyGamePlayServices.getInstance().getCurrentPlayerId())
                .child("lastLevel").addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        level[0] = snapshot.getValue(Long.class);
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    }
                });
        return level[0];
    }

    @Test
    public void signInStoresAHigherLocalLevelAndTakesAHigherStoredOne() throws Exception {
        PikachuActivity activity = launch();
        // Level 7 is unlocked locally before the first sign-in, which should write it to the
        // remote lastLevel.
        Prefs.setUnlockedLevel(Prefs.getCurrentStage(), 7);
        platform(activity).showLeaderboard();
        idle();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
        idle();
        assertEquals(Long.valueOf(7), storedLevel());

        // The same player on a new install: signed in silently at the start, level 1 here.
        activity.getSharedPreferences("game_prefs", 0).edit().clear().commit();
        resetSingletons();
        launch();
        idle();
        // The stored 7 is taken locally, and the stored value is left as it was.
        assertEquals(7, Prefs.getLastLevel());
        assertEquals(Long.valueOf(7), storedLevel());
    }

    @Test
    public void cancelledSignInOpensNothingAndIsRemembered() throws Exception {
        PikachuActivity activity = launch();
        ShadowActivity screen = shadowOf(activity);
        platform(activity).showLeaderboard();
        idle();
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        idle();
        assertNull(screen.getNextStartedActivity());
        // The cancel is kept in Prefs.
        assertTrue(Prefs.getBoolean("UserCancelSignIn"));
    }

    @Test
    public void shareRateAndOtherGames() throws Exception {
        PikachuActivity activity = launch();
        Platform platform = platform(activity);
        ShadowActivity screen = shadowOf(activity);

        boolean[] called = new boolean[1];
        platform.shareResult(4200, 3, 12, 2, () -> called[0] = true);
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text must carry the score.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("4200"));
        // The callback has run by the time shareResult returns.
        assertTrue(called[0]);

        platform.rateApp();
        assertEquals("market://details?id=com.cyrira.witchforest", screen.getNextStartedActivity().getDataString());

        String installed = "com.cyrira.fruitblock";
        String missing = "com.cyrira.jewelsblock";
        // Registers the installed package with a launcher activity so a launch intent can be found
        // for it; the other package is not registered.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = installed;
        packages.installPackage(info);
        ComponentName main = new ComponentName(installed, installed + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        platform.openPackage(installed);
        assertEquals(main, screen.getNextStartedActivity().getComponent());
        // A package with no launcher falls back to its store page.
        platform.openPackage(missing);
        assertEquals("market://details?id=" + missing, screen.getNextStartedActivity().getDataString());

        called[0] = false;
        // Each callback reads Prefs.isInstalled, so it shows that the check stored its result
        // before calling back.
        platform.checkPackage(installed, () -> called[0] = Prefs.isInstalled(installed));
        assertTrue(called[0]);
        platform.checkPackage(missing, () -> called[0] = Prefs.isInstalled(missing));
        assertFalse(called[0]);
    }
}
