// Stand-in for Google's sign-in client (a sign-in service through Play services, not to be had here).
// It keeps the signed-in account. The sign-in screen's result signs in the account that its extras
// carry ("id", "email", "displayName", "idToken"); a result without one fails with 12501 (cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static GoogleSignInAccount account;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Both arguments are ignored here, unlike Play services, where the options shape the
        // sign-in request.
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return Tasks.forException(new ApiException(new Status(12501, "Sign-in cancelled")));
        }
        account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), data.getStringExtra("idToken"));
        return Tasks.forResult(account);
    }
}
