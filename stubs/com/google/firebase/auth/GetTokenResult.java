// Stand-in for com.google.firebase.auth.GetTokenResult (Firebase Auth SDK, not served by any
// registry): holds an ID token issued by the FirebaseAuth stand-in. FirebaseAuth.userForToken
// maps it back to its account.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
