// Stand-in for the Google sign-in entry point, written for this app: the account comes from the
// result intent's string extras "email", "displayName", "idToken" and optional "id", and each
// account read is remembered by its id token so the auth stand-in can sign it in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignIn {

    private static final Map<String, GoogleSignInAccount> ACCOUNTS_BY_ID_TOKEN =
            new HashMap<String, GoogleSignInAccount>();

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** A completed task: the account the data describes, or a failure when it names no email. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new Exception("No sign-in result"));
        }
        String email = data.getStringExtra("email");
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new Exception("Sign-in result holds no account"));
        }
        String id = data.getStringExtra("id");
        if (id == null || id.isEmpty()) {
            id = email;
        }
        String idToken = data.getStringExtra("idToken");
        GoogleSignInAccount account = new GoogleSignInAccount(
                id, idToken, email, data.getStringExtra("displayName"));
        if (idToken != null) {
            synchronized (ACCOUNTS_BY_ID_TOKEN) {
                ACCOUNTS_BY_ID_TOKEN.put(idToken, account);
            }
        }
        return Tasks.forResult(account);
    }

    /**
     * Stand-in link for the auth stand-in: the account last read with this id token, or null.
     */
    public static GoogleSignInAccount findAccountByIdToken(String idToken) {
        if (idToken == null) {
            return null;
        }
        synchronized (ACCOUNTS_BY_ID_TOKEN) {
            return ACCOUNTS_BY_ID_TOKEN.get(idToken);
        }
    }
}
