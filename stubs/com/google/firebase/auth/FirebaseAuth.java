// Stand-in for Firebase auth, written for this app: one process-wide instance that signs in the
// Google account named by a credential's id token (as read by the sign-in stand-in). The
// signed-in user lasts only as long as the process.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** A completed task: signs in the credential's account, or fails when it names none. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = (credential == null)
                ? null : GoogleSignIn.findAccountByIdToken(credential.getIdToken());
        if (account == null) {
            return Tasks.forException(new Exception("The credential names no known account"));
        }
        FirebaseUser user = new FirebaseUser(account.getEmail(), account.getDisplayName());
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }
}
