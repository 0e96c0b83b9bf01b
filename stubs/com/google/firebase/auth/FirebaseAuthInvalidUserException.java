// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidUserException (Firebase Auth SDK, not
// served by any registry): the account does not exist (any more).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(errorCode, detailMessage);
    }
}
