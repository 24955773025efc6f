package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Play Games players client (play-services-games, not served here): the current
 * player is the signed-in account, its id the player id.
 */
public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.<Player>forResult(new Player() {
            @Override
            public String getPlayerId() {
                return playerId();
            }
        });
    }

    public Task<String> getCurrentPlayerId() {
        return Tasks.forResult(playerId());
    }

    private String playerId() {
        return account.getId();
    }
}
