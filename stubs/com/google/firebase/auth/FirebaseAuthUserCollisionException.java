// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (Firebase Auth SDK, not
// served by any registry): the email already belongs to another account.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(errorCode, detailMessage);
    }
}
