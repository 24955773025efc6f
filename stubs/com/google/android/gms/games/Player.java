package com.google.android.gms.games;

/**
 * Stand-in for a Play Games player (play-services-games, not served here): its id only.
 */
public interface Player {
    String getPlayerId();
}
