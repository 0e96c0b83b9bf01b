package com.pelvera.ai.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvera.ai.ApiTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** What the settings, account and purchase tests share: the signed-in user as the app keeps it, screens, rows. */
public abstract class AccountTest extends ApiTest {

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
    }

    /** Signs in and keeps ID_TOKEN and USER_EMAIL, as XOneHomeActivity does after sign-in. */
    protected static void signedIn(String email) {
        String token = signIn(email).getIdToken(false).getResult().getToken();
        prefs().edit().putString("ID_TOKEN", token).putString("USER_EMAIL", email).commit();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(ApplicationProvider.getApplicationContext(), screen));
    }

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

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        waitForApi();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return texts;
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogText(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    /** The next screen the activity started (taken off the list). */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The stored rows of a table whose field has the value. */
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
}
