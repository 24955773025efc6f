package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Play Games client that places its pop-ups (play-services-games, not served
 * here): the stand-in shows no pop-ups, so the placing is accepted and has no effect.
 */
public class GamesClient {
    GamesClient() {
    }

    public Task<Void> setGravityForPopups(int gravity) {
        return Tasks.forResult(null);
    }

    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }
}
