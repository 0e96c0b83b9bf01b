// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth SDK, not served by any
// registry): the outcome of a successful sign-in or sign-up.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
