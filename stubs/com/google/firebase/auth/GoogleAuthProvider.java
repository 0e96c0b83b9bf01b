// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Auth SDK, not served by any
// registry): turns a Google Sign-In ID token and/or access token into an AuthCredential.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        return new AuthCredential(PROVIDER_ID) {
            @Override
            String providerToken() {
                return idToken != null ? idToken : accessToken;
            }

            @Override
            String idToken() {
                return idToken;
            }
        };
    }
}
