/*
 * Robolectric tests of the creator application form, run against the fake server from the shared
 * base class. A signed-in user opens the form, fills it and applies; the tests then check the
 * confirmation view, the stored application record, each validation message and the pending status
 * shown later in settings. Every helper reads the shared activity field, so each test must call
 * start before using them.
 */
package com.pelvera.ai.creatorCentral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.activities.XOneSettingsActivity;
import com.pelvera.ai.xOne.XOneHomeActivity;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreatorFormActivityTest extends CreatorAreaTest {

    /**
     * Set by each test through start; field, text, pickBirthDate and apply all read it.
     */
    private CreatorFormActivity activity;

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Touches the date field and picks the date in the dialog it opens. */
    private void pickBirthDate(int year, int month, int day) {
        // The date field opens its picker on a touch, not a click, so a raw ACTION_DOWN at (5, 5)
        // is sent and the newest dialog is taken as that picker.
        field(R.id.dob_input).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so pickBirthDate(2001, 2, 5) means 5 March 2001, which the
        // field shows as "05/03/2001".
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback and any posted work before the caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the form as an applicant does, ticks the terms and applies. */
    private void apply(String phone) {
        // Name and email are not typed here; the form fills them in from the signed-in user.
        field(R.id.user_name_input).setText("dana_scans");
        pickBirthDate(2001, 2, 5);
        field(R.id.phone_input).setText(phone);
        activity.findViewById(R.id.agree_creator_terms).performClick();
        tap(activity, "Apply");
    }

    @Test
    public void applyWithCriteriaDateCountryCodeAndPortfolio_confirmsAndGoesHome() {
        signedIn("dana@example.com", "Dana Park");
        activity = start(CreatorFormActivity.class, new Intent());
        assertEquals("1. You are at least 18 years old.", text(R.id.point1));
        assertEquals("5. You agree to the creator terms and conditions.", text(R.id.point5));

        // Only after this tap is the form layout shown and prefilled with the user's name and a
        // locked email.
        tap(activity, "Become a creator");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.creator_form_layout).getVisibility());
        assertEquals("Dana Park", text(R.id.name_input));
        assertFalse(field(R.id.email_input).isEnabled());
        ((CountryCodePicker) activity.findViewById(R.id.countryCode)).setSelection(0); // India, +91
        field(R.id.portfolio_2).setText("https://portfolio.example/dana");
        apply("9876543210");
        assertEquals("05/03/2001", text(R.id.dob_input));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirmation_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.creator_form_layout).getVisibility());
        JsonObject application = stored("creatorApplications", "email", "dana@example.com").get(0);
        // The picker's dial code is joined directly to the typed digits: "+91" + "9876543210".
        assertEquals("+919876543210", application.get("phone").getAsString());
        // Only the one portfolio link that was filled in is expected in the array.
        assertEquals("[\"https://portfolio.example/dana\"]", application.get("portfolios").toString());
        // Only the sign is checked, so the test does not depend on the time zone used to turn the
        // date into a timestamp.
        assertTrue(application.get("dateOfBirth").getAsLong() > 0);

        tap(activity, "Continue");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(XOneHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachMissingFieldShortPhoneAndUntickedTerms_showTheirMessagesAndSendNothing() {
        signedIn("cara@example.com", "Cara Lind");
        // Clears the cached email and name so the form opens with those fields empty and their
        // checks can be reached.
        PreferenceManager.getDefaultSharedPreferences(androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .edit().remove("USER_EMAIL").remove("USER_NAME").commit();
        activity = start(CreatorFormActivity.class, new Intent());
        tap(activity, "Become a creator");
        // Order matters: each press of Apply reports only the first empty field, which is then
        // filled so the next press reaches the next one; null marks the date, which is set through
        // the dialog.
        int[] ids = {R.id.email_input, R.id.user_name_input, R.id.name_input, R.id.dob_input, R.id.phone_input};
        // "55501" is five digits, so once every field is filled the phone length check fails.
        String[] values = {"cara@example.com", "cara", "Cara Lind", null, "55501"};
        for (int i = 0; i < ids.length; i++) {
            press(activity, "Apply");
            assertEquals("Field cannot be empty!", String.valueOf(field(ids[i]).getError()));
            if (values[i] == null) {
                pickBirthDate(1995, 6, 14);
            } else {
                field(ids[i]).setText(values[i]);
            }
        }
        press(activity, "Apply");
        assertEquals("Please enter valid Phone no!", String.valueOf(field(R.id.phone_input).getError()));
        field(R.id.phone_input).setText("5550102222");
        press(activity, "Apply");
        // Ten digits pass, so the terms check is reached next.
        assertEquals("Please select Terms and Conditions first!", ShadowToast.getTextOfLatestToast());
        // Waits for any call in flight, then confirms no creator request was sent during the whole
        // test.
        waitForApi();
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("create-xone-creator")));
    }

    @Test
    public void pendingCreator_settingsCreatorRowShowsThePendingPopup() {
        signedIn("dana@example.com", "Dana Park");
        activity = start(CreatorFormActivity.class, new Intent());
        tap(activity, "Become a creator");
        apply("5550107777");
        // Applying marks the signed-in profile's creator status as PENDING on the server.
        assertEquals("PENDING", stored("profiles", "id", "p-dana").get(0)
                .getAsJsonObject("creatorInfo").get("approvalStatus").getAsString());

        // The profile as the app caches it (USER_JSON) when it next loads it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Loads the profile synchronously with the stored token and caches its JSON, which the
        // settings screen then reads.
        String profile = RestClient.getInstance().GetProfile(prefs.getString("ID_TOKEN", null)).blockingFirst().body().toString();
        prefs.edit().putString("USER_JSON", profile).commit();
        XOneSettingsActivity settings = start(XOneSettingsActivity.class, new Intent());
        // The settings row's label carries the pending status.
        tap(settings, "BECOME A CREATOR (Pending Approval)");
        assertEquals("Approval Pending!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title)).getText().toString());
        // A pending creator gets only the popup; no screen is started.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
