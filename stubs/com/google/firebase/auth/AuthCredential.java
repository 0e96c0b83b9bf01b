// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth SDK, not served by any
// registry): a token issued by an identity provider (Google, Facebook), to be exchanged through
// FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public abstract class AuthCredential {

    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    /** "google.com" or "facebook.com". */
    @NonNull
    public String getProvider() {
        return provider;
    }

    @NonNull
    public String getSignInMethod() {
        return provider;
    }

    /** The token that identifies the provider account ("" when none was given). */
    abstract String providerToken();

    /** The Google ID token (a JWT) when there is one; null otherwise. */
    String idToken() {
        return null;
    }
}
