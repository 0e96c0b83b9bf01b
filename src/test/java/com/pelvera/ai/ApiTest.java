package com.pelvera.ai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthMailbox;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.runner.RunWith;

import apistandin.ApiServer;

/**
 * Shared base of the tests that reach the API stand-in: one server per Robolectric sandbox, started
 * in process with api.base.url pointed at it, its state and the sign-in stand-in reset before each test.
 */
@RunWith(AndroidJUnit4.class)
public abstract class ApiTest {

    protected static ApiServer server;

    @Before
    public void startApi() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        server.reset();
        // What the manifest's FirebaseInitProvider does at start; Robolectric does not run it.
        FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        FirebaseAuth.reset();
        FirebaseAuth.getInstance().signOut();
    }

    /** Creates (or signs in) a verified email account, as a user who followed the mail's link. */
    protected static FirebaseUser signIn(String email) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (!auth.createUserWithEmailAndPassword(email, "secret1").isSuccessful()) {
            auth.signInWithEmailAndPassword(email, "secret1");
        }
        FirebaseUser user = auth.getCurrentUser();
        if (!user.isEmailVerified()) {
            user.sendEmailVerification();
            AuthMailbox.followLink(AuthMailbox.lastMailTo(email).getLink());
        }
        return user;
    }

    /** Idles the main looper until the replies of the API stand-in have landed. */
    protected static void waitForApi() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
