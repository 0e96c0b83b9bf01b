package com.pelvera.ai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthMailbox;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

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

    /** Signs in and keeps ID_TOKEN and USER_EMAIL, as XOneHomeActivity does after sign-in. */
    protected static void signedIn(String email) {
        String token = signIn(email).getIdToken(false).getResult().getToken();
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putString("ID_TOKEN", token).putString("USER_EMAIL", email).commit();
    }

    /** Starts a screen, lets its API replies land and lays it out. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitForApi();
        layout(activity);
        return activity;
    }

    /** Lays the screen out at 1080x1920 so lists and pagers make their rows. */
    protected static void layout(Activity activity) {
        for (int i = 0; i < 3; i++) {
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stored rows of a table of the API stand-in whose field has the value. */
    protected static List<JsonObject> stored(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        if (server.snapshot().has(table)) {
            for (JsonElement row : server.snapshot().getAsJsonArray(table)) {
                JsonElement v = row.getAsJsonObject().get(field);
                if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        return rows;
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
