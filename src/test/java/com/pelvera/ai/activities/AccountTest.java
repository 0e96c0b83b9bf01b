/*
 * Small helpers shared by the account, settings and purchase tests, built on ApiTest. Screens
 * start by class through ApiTest's two-argument start. Clicks are followed by waitForApi, so any
 * server work a click triggers has finished before the caller asserts. Text is read by view id
 * from a screen, from each list row, or from the latest AlertDialog. next pops Robolectric's queue
 * of started intents, so each call returns a newer intent, or null once the queue is empty.
 */
package com.pelvera.ai.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.pelvera.ai.ApiTest;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** What the settings, account and purchase tests share: the signed-in user as the app keeps it, screens, rows. */
public abstract class AccountTest extends ApiTest {

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // Builds a plain intent that targets the class, with no extras, and hands it to ApiTest's
        // start overload; tests that need extras call that overload directly.
        return start(screen, new Intent(ApplicationProvider.getApplicationContext(), screen));
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Waiting here lets responses to requests fired by the click reach the screen before the
        // test reads lists, toasts or stored data.
        waitForApi();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out, so
        // this only works while every adapter row is bound on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return texts;
    }

    protected static AlertDialog dialog() {
        // Always the most recently shown dialog, so once a second dialog opens, every later call
        // reads that one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogText(int id) {
        // The dialog's views live in its own window, so the lookup starts from that window's decor
        // view rather than from the activity.
        return text(dialog().getWindow().getDecorView(), id);
    }

    /** The next screen the activity started (taken off the list). */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

}
