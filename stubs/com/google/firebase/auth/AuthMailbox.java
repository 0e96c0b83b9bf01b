// Part of the Firebase Auth stand-in (com.google.firebase.auth, not served by any registry): the
// mails the auth backend would send (email verification, password reset), each with a one-time
// action link, and followLink to act on a link the way a user opening it from the mail would.
// Cleared by FirebaseAuth.reset().
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AuthMailbox {

    public enum Kind {VERIFY_EMAIL, PASSWORD_RESET}

    public static final class Mail {
        private final String to;
        private final Kind kind;
        private final String link;
        private final long sentAt;

        Mail(String to, Kind kind, String link, long sentAt) {
            this.to = to;
            this.kind = kind;
            this.link = link;
            this.sentAt = sentAt;
        }

        public String getTo() {
            return to;
        }

        public Kind getKind() {
            return kind;
        }

        public String getLink() {
            return link;
        }

        public long getSentAt() {
            return sentAt;
        }

        @NonNull
        @Override
        public String toString() {
            return kind + " to " + to + ": " + link;
        }
    }

    private static final String ACTION_URL = "https://auth.standin.local/__/auth/action";

    private static final class Action {
        final AuthAccount account;
        final Kind kind;
        final String email;
        boolean used;

        Action(AuthAccount account, Kind kind) {
            this.account = account;
            this.kind = kind;
            this.email = account.email;
        }
    }

    private static final List<Mail> MAILS = new ArrayList<>();
    private static final Map<String, Action> ACTIONS = new HashMap<>();

    private AuthMailbox() {
    }

    static void send(AuthAccount account, Kind kind) {
        synchronized (FirebaseAuth.LOCK) {
            String code = AuthAccount.randomString(32);
            ACTIONS.put(code, new Action(account, kind));
            String mode = kind == Kind.VERIFY_EMAIL ? "verifyEmail" : "resetPassword";
            MAILS.add(new Mail(account.email, kind, ACTION_URL + "?mode=" + mode + "&oobCode=" + code,
                    System.currentTimeMillis()));
        }
    }

    /** Every mail sent since the last reset, oldest first. */
    @NonNull
    public static List<Mail> getMails() {
        synchronized (FirebaseAuth.LOCK) {
            return new ArrayList<>(MAILS);
        }
    }

    /** The mails sent to this address, oldest first. */
    @NonNull
    public static List<Mail> mailsTo(@NonNull String email) {
        String to = email.trim().toLowerCase(Locale.ROOT);
        List<Mail> result = new ArrayList<>();
        synchronized (FirebaseAuth.LOCK) {
            for (Mail mail : MAILS) {
                if (to.equals(mail.to)) {
                    result.add(mail);
                }
            }
        }
        return result;
    }

    /** The newest mail sent to this address, or null. */
    @Nullable
    public static Mail lastMailTo(@NonNull String email) {
        List<Mail> mails = mailsTo(email);
        return mails.isEmpty() ? null : mails.get(mails.size() - 1);
    }

    /** Follows a verification link: the account's email becomes verified. */
    public static void followLink(@NonNull String link) {
        followLink(link, null);
    }

    /**
     * Follows a link from a mail. A verification link verifies the email; a password reset link
     * sets newPassword (at least 6 characters). Each link works once, and a verification link only
     * while the account still has the email it was sent to. Throws IllegalArgumentException for
     * an unknown, used or stale link or a weak password, IllegalStateException when the account
     * is gone.
     */
    public static void followLink(@NonNull String link, @Nullable String newPassword) {
        String code = queryParameter(link, "oobCode");
        synchronized (FirebaseAuth.LOCK) {
            Action action = code == null ? null : ACTIONS.get(code);
            if (action == null || action.used) {
                throw new IllegalArgumentException("The action code is invalid or has already been used: " + link);
            }
            if (action.kind == Kind.VERIFY_EMAIL && !action.email.equals(action.account.email)) {
                throw new IllegalArgumentException("The email of this account has changed since the link was sent.");
            }
            FirebaseAuth.getInstance().applyAction(action.account, action.kind, newPassword);
            action.used = true;
        }
    }

    static void clear() {
        synchronized (FirebaseAuth.LOCK) {
            MAILS.clear();
            ACTIONS.clear();
        }
    }

    private static String queryParameter(String link, String name) {
        String query;
        try {
            query = new URI(link.trim()).getRawQuery();
        } catch (Exception e) {
            return null;
        }
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
