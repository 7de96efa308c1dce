/* Stand-in for Firebase Auth's credential (firebase-auth, not served here). */
package com.google.firebase.auth;

public class AuthCredential {
    private final String mProvider;

    AuthCredential(String provider) {
        mProvider = provider;
    }

    public String getProvider() {
        return mProvider;
    }
}
