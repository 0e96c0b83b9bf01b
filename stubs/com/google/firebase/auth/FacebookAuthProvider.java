// Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase Auth SDK, not served by any
// registry): turns a Facebook access token into an AuthCredential.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FacebookAuthProvider {

    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@NonNull String accessToken) {
        return new AuthCredential(PROVIDER_ID) {
            @Override
            String providerToken() {
                return accessToken == null ? "" : accessToken;
            }
        };
    }
}
