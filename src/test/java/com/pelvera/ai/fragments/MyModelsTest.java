package com.pelvera.ai.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvera.ai.ApiTest;
import com.pelvera.ai.R;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the My models tests share: a guest or signed-in user on a device, the path to My models, rows and dialogs. */
@Config(qualifiers = "w411dp-h2400dp")
public abstract class MyModelsTest extends ApiTest {

    protected XOneHomeActivity home;

    protected static Context app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** This device's id (Settings.Secure.ANDROID_ID); a guest also has IS_GUEST. */
    protected static void onDevice(String androidId, boolean guest) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("IS_GUEST", guest).commit();
    }

    /** Home -> Profile tab -> My models; answers the list. */
    protected RecyclerView openMyModels() {
        home = Robolectric.buildActivity(XOneHomeActivity.class).setup().get();
        waitForApi();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profile_menu);
        waitForApi();
        home.findViewById(R.id.my_models).performClick();
        waitForApi();
        layout(home);
        return home.findViewById(R.id.models_recycler_view);
    }

    /** Lets the screen lay itself out (the display is tall enough for every row of a list). */
    protected static void layout(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The names of the rows shown, top to bottom. */
    protected static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(names.length() == 0 ? "" : ", ").append(text(list.getChildAt(i), R.id.model_name));
        }
        return names.toString();
    }

    protected static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.model_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + name + " in " + names(list));
    }

    protected void tap(RecyclerView list, String name) {
        row(list, name).findViewById(R.id.model_thumbnail).performClick();
        waitForApi();
        layout(home);
    }

    /** The newest dialog still showing, other than the loader; null when none. */
    protected static View dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    protected static void press(View root, int id) {
        root.findViewById(id).performClick();
        waitForApi();
    }

    /** The stored model of that id, or null. */
    protected static JsonObject storedModel(String id) {
        for (JsonElement row : server.snapshot().getAsJsonArray("models")) {
            if (id.equals(row.getAsJsonObject().get("id").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    protected static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
