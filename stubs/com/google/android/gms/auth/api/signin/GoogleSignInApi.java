package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google sign-in's result reader (play-services-auth, not served here). The sign-in
 * stand-in's intent is its own result: returned as the activity result's data, it signs the
 * account in; data without an account is a cancelled sign-in.
 */
public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String id = data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT);
        if (id == null) {
            return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        }
        GoogleSignIn.store(id);
        return new GoogleSignInResult(new GoogleSignInAccount(id), Status.RESULT_SUCCESS);
    }
}
