/* Stand-in for Firebase Auth's user (firebase-auth, not served here); no sign-in succeeds here, so none is made. */
package com.google.firebase.auth;

import android.net.Uri;

import java.util.List;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract Uri getPhotoUrl();

    public abstract String getEmail();

    public abstract List<?> getProviderData();
}
