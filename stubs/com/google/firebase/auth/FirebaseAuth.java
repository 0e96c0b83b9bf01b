// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth SDK, not served by any
// registry). An in-memory, process-wide account store: email/password accounts, email
// verification and password reset through AuthMailbox, Google/Facebook credential sign-in, the
// current user, sign-out, auth state listeners, and ID tokens that userForToken maps back to
// their account (for the API stand-in). Nothing is written to disk; reset() empties it for tests.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    static final Object LOCK = new Object();
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final Map<String, AuthAccount> accountsByUid = new LinkedHashMap<>();
    private final Map<String, String> uidByEmail = new HashMap<>();
    /** "providerId|subject" to uid. */
    private final Map<String, String> uidByProviderKey = new HashMap<>();
    private final Map<String, String> uidByIdToken = new HashMap<>();
    /** Deleted accounts, for the ID tokens issued before the deletion (valid until they expire). */
    private final Map<String, AuthAccount> deletedByUid = new HashMap<>();
    /** The newest ID token issued per uid. */
    private final Map<String, String> latestIdToken = new HashMap<>();
    /** "providerId|token" to what the identity provider knows about that token. */
    private final Map<String, String[]> providerProfiles = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        synchronized (LOCK) {
            return currentUser;
        }
    }

    /** Creates an email/password account and signs it in. The email starts unverified. */
    @NonNull
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        FirebaseUser user;
        synchronized (LOCK) {
            String key = normalize(email);
            if (!EMAIL.matcher(key).matches()) {
                return Tasks.forException(invalidEmail());
            }
            if (password.length() < 6) {
                return Tasks.forException(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                        "The given password is invalid. [ Password should be at least 6 characters ]",
                        "Password should be at least 6 characters"));
            }
            if (uidByEmail.containsKey(key)) {
                return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account."));
            }
            AuthAccount account = new AuthAccount(key);
            account.setPassword(password);
            store(account);
            user = new FirebaseUser(account);
        }
        setCurrentUser(user);
        return Tasks.forResult(() -> user);
    }

    /** Signs in an email/password account, verified or not (the caller checks isEmailVerified). */
    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        FirebaseUser user;
        synchronized (LOCK) {
            String key = normalize(email);
            if (!EMAIL.matcher(key).matches()) {
                return Tasks.forException(invalidEmail());
            }
            String uid = uidByEmail.get(key);
            if (uid == null) {
                return Tasks.forException(userNotFound());
            }
            AuthAccount account = accountsByUid.get(uid);
            if (!account.checkPassword(password)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                        "The password is invalid or the user does not have a password."));
            }
            user = new FirebaseUser(account);
        }
        setCurrentUser(user);
        return Tasks.forResult(() -> user);
    }

    /**
     * Signs in with a Google or Facebook credential. The provider account is identified by what
     * setProviderProfile registered for the token, else (Google) by the claims of a JWT ID token
     * (sub, email, name, picture), else by the token itself. A new account is created on first
     * use; its email counts as verified. A Google account whose email matches an existing account
     * is linked to it; a Facebook one fails with ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL.
     */
    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        String provider = credential.getProvider();
        String token = credential.providerToken();
        if (TextUtils.isEmpty(token)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired."));
        }
        FirebaseUser user;
        synchronized (LOCK) {
            String subject = token;
            String email = null;
            String name = null;
            String photo = null;
            String[] profile = providerProfiles.get(provider + "|" + token);
            if (profile != null) {
                email = profile[0];
                name = profile[1];
                photo = profile[2];
                if (email != null) {
                    subject = "email:" + email;
                }
            } else if (credential.idToken() != null) {
                JSONObject claims = jwtClaims(credential.idToken());
                if (claims != null) {
                    subject = claims.optString("sub", token);
                    email = claims.has("email") ? normalize(claims.optString("email")) : null;
                    name = claims.has("name") ? claims.optString("name") : null;
                    photo = claims.has("picture") ? claims.optString("picture") : null;
                }
            }
            String providerKey = provider + "|" + subject;
            AuthAccount account = null;
            String uid = uidByProviderKey.get(providerKey);
            if (uid != null) {
                account = accountsByUid.get(uid);
            } else if (email != null && uidByEmail.containsKey(email)) {
                account = accountsByUid.get(uidByEmail.get(email));
                if (!GoogleAuthProvider.PROVIDER_ID.equals(provider)) {
                    return Tasks.forException(new FirebaseAuthUserCollisionException(
                            "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                            "An account already exists with the same email address but different sign-in credentials."));
                }
                account.emailVerified = true;
            }
            if (account == null) {
                account = new AuthAccount(email);
                account.emailVerified = true;
                store(account);
            }
            account.providers.add(provider);
            uidByProviderKey.put(providerKey, account.uid);
            if (account.displayName == null) {
                account.displayName = name;
            }
            if (account.photoUrl == null) {
                account.photoUrl = photo;
            }
            user = new FirebaseUser(account);
        }
        setCurrentUser(user);
        return Tasks.forResult(() -> user);
    }

    /** Records a password reset mail with a one-time link in AuthMailbox; unknown emails fail. */
    @NonNull
    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        checkNotEmpty(email);
        synchronized (LOCK) {
            String key = normalize(email);
            if (!EMAIL.matcher(key).matches()) {
                return Tasks.forException(invalidEmail());
            }
            String uid = uidByEmail.get(key);
            if (uid == null) {
                return Tasks.forException(userNotFound());
            }
            AuthMailbox.send(accountsByUid.get(uid), AuthMailbox.Kind.PASSWORD_RESET);
        }
        return Tasks.forResult(null);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /** The listener is called on the main thread now and whenever the signed-in user changes. */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    /* ---------------- hooks for tests and the API stand-in ---------------- */

    /**
     * The account an ID token (from FirebaseUser.getIdToken) was issued for, or null when the
     * token is unknown. Like a real ID token, one issued before its account was deleted still
     * answers for that account until reset (the backend may still act on it). The result answers
     * getUid(), getEmail(), getDisplayName(), getPhotoUrl() and isEmailVerified().
     */
    @Nullable
    public static FirebaseUser userForToken(@Nullable String idToken) {
        synchronized (LOCK) {
            String uid = idToken == null ? null : INSTANCE.uidByIdToken.get(idToken.trim());
            AuthAccount account = uid == null ? null : INSTANCE.accountsByUid.getOrDefault(uid, INSTANCE.deletedByUid.get(uid));
            return account == null ? null : new FirebaseUser(account);
        }
    }

    /**
     * Tells the stand-in what an identity provider ("google.com" or "facebook.com") knows about
     * one of its tokens, as the real provider would answer the auth backend. Any value may be null.
     */
    public static void setProviderProfile(@NonNull String providerId, @NonNull String token,
                                          @Nullable String email, @Nullable String displayName,
                                          @Nullable String photoUrl) {
        synchronized (LOCK) {
            INSTANCE.providerProfiles.put(providerId + "|" + token,
                    new String[]{email == null ? null : normalize(email), displayName, photoUrl});
        }
    }

    /** Forgets every account, token, provider profile, mail, listener and the current user. */
    public static void reset() {
        synchronized (LOCK) {
            INSTANCE.accountsByUid.clear();
            INSTANCE.uidByEmail.clear();
            INSTANCE.uidByProviderKey.clear();
            INSTANCE.uidByIdToken.clear();
            INSTANCE.deletedByUid.clear();
            INSTANCE.latestIdToken.clear();
            INSTANCE.providerProfiles.clear();
            INSTANCE.listeners.clear();
            INSTANCE.currentUser = null;
            AuthMailbox.clear();
        }
    }

    /* ---------------- package internals ---------------- */

    String issueIdToken(AuthAccount account, boolean forceRefresh) throws FirebaseAuthException {
        synchronized (LOCK) {
            if (account.deleted) {
                throw userNotFound();
            }
            String token = latestIdToken.get(account.uid);
            if (token == null || forceRefresh) {
                token = "idt." + AuthAccount.randomString(40);
                uidByIdToken.put(token, account.uid);
                latestIdToken.put(account.uid, token);
            }
            return token;
        }
    }

    void deleteAccount(AuthAccount account) throws FirebaseAuthException {
        boolean wasCurrent;
        synchronized (LOCK) {
            if (account.deleted) {
                throw userNotFound();
            }
            account.deleted = true;
            accountsByUid.remove(account.uid);
            if (account.email != null) {
                uidByEmail.remove(account.email);
            }
            uidByProviderKey.values().removeIf(account.uid::equals);
            deletedByUid.put(account.uid, account);
            latestIdToken.remove(account.uid);
            wasCurrent = currentUser != null && currentUser.account.uid.equals(account.uid);
        }
        if (wasCurrent) {
            setCurrentUser(null);
        }
    }

    /** Applies a followed mail link (see AuthMailbox.followLink). */
    void applyAction(AuthAccount account, AuthMailbox.Kind kind, String newPassword) {
        synchronized (LOCK) {
            if (account.deleted) {
                throw new IllegalStateException("The account of this link no longer exists.");
            }
            if (kind == AuthMailbox.Kind.VERIFY_EMAIL) {
                account.emailVerified = true;
            } else {
                if (newPassword == null || newPassword.length() < 6) {
                    throw new IllegalArgumentException("Password should be at least 6 characters");
                }
                account.setPassword(newPassword);
            }
        }
    }

    static FirebaseAuthInvalidUserException userNotFound() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier. The user may have been deleted.");
    }

    private static FirebaseAuthInvalidCredentialsException invalidEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                "The email address is badly formatted.");
    }

    private void store(AuthAccount account) {
        accountsByUid.put(account.uid, account);
        if (account.email != null) {
            uidByEmail.put(account.email, account.uid);
        }
    }

    private void setCurrentUser(FirebaseUser user) {
        boolean changed;
        synchronized (LOCK) {
            String before = currentUser == null ? null : currentUser.getUid();
            String after = user == null ? null : user.getUid();
            changed = before == null ? after != null : !before.equals(after);
            currentUser = user;
        }
        if (changed) {
            for (AuthStateListener listener : listeners) {
                post(() -> {
                    if (listeners.contains(listener)) {
                        listener.onAuthStateChanged(this);
                    }
                });
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static String normalize(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    /** The payload of a JWT ("header.payload.signature"), or null when the token is not one. */
    private static JSONObject jwtClaims(String jwt) {
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
