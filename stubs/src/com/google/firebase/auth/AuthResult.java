/* Stand-in for Firebase Auth's sign-in result (firebase-auth, not served here); no sign-in succeeds here, so none is made. */
package com.google.firebase.auth;

public interface AuthResult {
}
