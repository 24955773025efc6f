package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Google Play services availability check (play-services-base): the Play Games
 * and sign-in stand-ins are always there, so it answers SUCCESS.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
