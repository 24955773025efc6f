package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Play Games achievements client (play-services-games, not served here): an
 * unlock is written to the log; the achievements screen is an intent that can be started.
 */
public class AchievementsClient {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW));
    }

    public void unlock(String id) {
        Log.i("PlayGames", "unlock " + id);
    }
}
