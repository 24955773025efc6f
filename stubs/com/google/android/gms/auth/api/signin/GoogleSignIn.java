package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google sign-in (play-services-auth, not served here), working on local state: the
 * signed-in account lives in the app's preferences, written by a successful sign-in result and
 * cleared by sign-out. An account has every scope it asks for.
 */
public final class GoogleSignIn {
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    /** The one account the stand-in signs in. */
    static final String LOCAL_ACCOUNT = "local_player";
    private static final String PREFS = "google_sign_in";
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        String id = prefs().getString("account", null);
        return id == null ? null : new GoogleSignInAccount(id);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity);
    }

    /** Signs the account in (id) or out (null) in the app that last asked for sign-in. */
    static void store(String id) {
        SharedPreferences.Editor editor = prefs().edit();
        if (id == null) {
            editor.remove("account");
        } else {
            editor.putString("account", id);
        }
        editor.commit();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
