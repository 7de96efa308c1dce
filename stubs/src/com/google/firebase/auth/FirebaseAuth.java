/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here). Firebase
 * sign-in needs Google Play services and Firebase's servers, neither of which this host has: a
 * sign-in fails through the returned Task, and no user is ever signed in.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new Exception(
                "Firebase sign-in with " + credential.getProvider() + " needs Google Play services, which this device lacks"));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
