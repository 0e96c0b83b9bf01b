// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth SDK, not served by any
// registry): a live view of one account in the FirebaseAuth stand-in's in-memory store.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    final AuthAccount account;

    FirebaseUser(AuthAccount account) {
        this.account = account;
    }

    @NonNull
    public String getUid() {
        return account.uid;
    }

    @Nullable
    public String getEmail() {
        synchronized (FirebaseAuth.LOCK) {
            return account.email;
        }
    }

    @Nullable
    public String getDisplayName() {
        synchronized (FirebaseAuth.LOCK) {
            return account.displayName;
        }
    }

    @Nullable
    public Uri getPhotoUrl() {
        synchronized (FirebaseAuth.LOCK) {
            return account.photoUrl == null ? null : Uri.parse(account.photoUrl);
        }
    }

    public boolean isEmailVerified() {
        synchronized (FirebaseAuth.LOCK) {
            return account.emailVerified;
        }
    }

    /**
     * Returns an ID token for this account. The token stays valid (see FirebaseAuth.userForToken)
     * until the account is deleted; forceRefresh issues a new one.
     */
    @NonNull
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            return Tasks.forResult(new GetTokenResult(FirebaseAuth.getInstance().issueIdToken(account, forceRefresh)));
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    /** Records a verification mail with a one-time link in AuthMailbox. */
    @NonNull
    public Task<Void> sendEmailVerification() {
        synchronized (FirebaseAuth.LOCK) {
            if (account.deleted) {
                return Tasks.forException(FirebaseAuth.userNotFound());
            }
            if (account.email == null) {
                return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_RECIPIENT_EMAIL",
                        "This user has no email address to send a verification mail to."));
            }
            AuthMailbox.send(account, AuthMailbox.Kind.VERIFY_EMAIL);
        }
        return Tasks.forResult(null);
    }

    /** Removes the account, its ID tokens and provider links; signs it out if it is current. */
    @NonNull
    public Task<Void> delete() {
        try {
            FirebaseAuth.getInstance().deleteAccount(account);
            return Tasks.forResult(null);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FirebaseUser && ((FirebaseUser) o).account.uid.equals(account.uid);
    }

    @Override
    public int hashCode() {
        return account.uid.hashCode();
    }
}
