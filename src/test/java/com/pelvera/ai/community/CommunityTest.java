package com.pelvera.ai.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/** What the community tests share: a signed-in user as the app stores it, layout, stored rows. */
public abstract class CommunityTest extends ApiTest {

    /** Signs in and keeps ID_TOKEN and USER_EMAIL, as XOneHomeActivity does after sign-in. */
    static void signedIn(String email) {
        String token = signIn(email).getIdToken(false).getResult().getToken();
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putString("ID_TOKEN", token).putString("USER_EMAIL", email).commit();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitForApi();
        layout(activity);
        return activity;
    }

    /** Lays the screen out at 1080x1920 so lists and pagers make their rows. */
    static void layout(Activity activity) {
        for (int i = 0; i < 3; i++) {
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        waitForApi();
    }

    /** The stored record of a table with that id, or null. */
    static JsonObject stored(String table, String id) {
        for (JsonElement row : server.snapshot().getAsJsonArray(table)) {
            if (id.equals(row.getAsJsonObject().get("id").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean storedListHas(String table, String id, String field, String value) {
        for (JsonElement item : stored(table, id).getAsJsonArray(field)) {
            if (item.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
