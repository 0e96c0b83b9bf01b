// Stand-in for com.google.firebase.auth.FirebaseAuthException (Firebase Auth SDK, not served by any
// registry). An auth failure carrying an error code such as "ERROR_WRONG_PASSWORD".
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    @NonNull
    public String getErrorCode() {
        return errorCode;
    }
}
