/*
 * Keeps the prompt's state in the default SharedPreferences under three keys: the launch count,
 * the first-launch time in milliseconds (0 means not yet recorded) and a stop flag. Each show()
 * call raises the count, records the first launch if unset, and checks both against the
 * configurable limits before building the dialog. The dialog's buttons then rewrite those same
 * keys. The setters change the limits, texts and link, and take effect on the next show() call.
 */
package com.pelvera.ai.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Asks for a store rating once the app has been used for some days and some launches. Each
 * show() counts one launch. "Later" restarts both counts, "No, Thanks" and "Rate Now" stop the
 * prompt for good.
 */
public class AppRater {

    private static final String KEY_LAUNCH_COUNT = "APP_RATER_LAUNCH_COUNT";
    private static final String KEY_FIRST_LAUNCH = "APP_RATER_FIRST_LAUNCH";
    private static final String KEY_DONT_SHOW = "APP_RATER_DONT_SHOW";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private final SharedPreferences prefs;

    private int daysBeforePrompt = 3;
    private int launchesBeforePrompt = 7;
    private String title = "Rate this app";
    private String message = "Would you please rate this app?";
    private String rateText = "Rate Now";
    private String laterText = "Later";
    private String neverText = "No, Thanks";
    private String targetUri;

    public AppRater(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to the store's details page for this package; setTargetUri replaces it.
        this.targetUri = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public void setDaysBeforePrompt(int days) {
        this.daysBeforePrompt = days;
    }

    public void setLaunchesBeforePrompt(int launches) {
        this.launchesBeforePrompt = launches;
    }

    public void setPhrases(String title, String message, String rate, String later, String never) {
        this.title = title;
        this.message = message;
        this.rateText = rate;
        this.laterText = later;
        this.neverText = never;
    }

    public void setTargetUri(String uri) {
        this.targetUri = uri;
    }

    /**
     * Counts this launch and shows the prompt when both limits are reached.
     *
     * @return whether the prompt was shown
     */
    public boolean show() {
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
            return false;
        }
        long now = System.currentTimeMillis();
        int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAUNCH_COUNT, launchCount);
        // Zero is the unset default, so the first call stores the current time and later calls
        // keep it until "Later" resets it.
        if (firstLaunch == 0) {
            firstLaunch = now;
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        editor.apply();

        // The int day count is promoted to long before multiplying, so large values do not
        // overflow. With the defaults, the seventh call that comes at least three days
        // (259,200,000 ms) after the first opens the dialog, and each later call keeps qualifying
        // until a button rewrites the keys.
        if (launchCount >= launchesBeforePrompt && now >= firstLaunch + daysBeforePrompt * DAY_MILLIS) {
            // The launch is already counted by now, so a finishing activity skips the dialog
            // without losing the count.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return false;
            }
            showRateDialog();
            return true;
        }
        return false;
    }

    private void showRateDialog() {
        // Cancelling the dialog leaves every key untouched, so the next show() prompts again.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(rateText, (dialog, which) -> {
                    // The stop flag is written before the link opens, so the prompt ends even when
                    // no app can handle the link.
                    prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUri)));
                    } catch (ActivityNotFoundException e) {
                        Util.LOG("AppRater", "" + e.getLocalizedMessage());
                    }
                    dialog.dismiss();
                })
                .setNeutralButton(laterText, (dialog, which) -> {
                    // Restarts both limits from now: with the defaults, seven more launches and
                    // three more days are needed.
                    prefs.edit()
                            .putInt(KEY_LAUNCH_COUNT, 0)
                            .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
                            .apply();
                    dialog.dismiss();
                })
                .setNegativeButton(neverText, (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                    dialog.dismiss();
                })
                .show();
    }
}
