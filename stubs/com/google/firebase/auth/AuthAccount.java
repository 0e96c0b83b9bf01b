// Part of the Firebase Auth stand-in (com.google.firebase.auth, not served by any registry): one
// account record in the in-memory, process-wide account store kept by FirebaseAuth.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds one account's fields and linked providers; its uid is 28 random letters or digits, and
 * setPassword keeps a fresh 16-character salt plus the SHA-256 hex of salt, colon, password, which
 * checkPassword recomputes.
 */
final class AuthAccount {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    final String uid;
    String email;
    String displayName;
    String photoUrl;
    boolean emailVerified;
    boolean deleted;
    /** Provider ids linked to this account: "password", "google.com", "facebook.com". */
    final Set<String> providers = new LinkedHashSet<>();
    private String salt;
    private String passwordHash;

    AuthAccount(String email) {
        this.uid = randomString(28);
        this.email = email;
    }

    void setPassword(String password) {
        salt = randomString(16);
        passwordHash = hash(salt, password);
        providers.add("password");
    }

    boolean hasPassword() {
        return passwordHash != null;
    }

    boolean checkPassword(String password) {
        return passwordHash != null && password != null && passwordHash.equals(hash(salt, password));
    }

    static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return sb.toString();
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
