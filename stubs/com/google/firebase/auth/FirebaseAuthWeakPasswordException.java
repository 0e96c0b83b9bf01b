// Stand-in for com.google.firebase.auth.FirebaseAuthWeakPasswordException (Firebase Auth SDK, not
// served by any registry): the password is shorter than 6 characters.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

    private final String reason;

    public FirebaseAuthWeakPasswordException(@NonNull String errorCode, @NonNull String detailMessage, String reason) {
        super(errorCode, detailMessage);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
