/*
 * Tests the screen where a signed-in user enters a referral code, either typed or filled in from
 * an opened referral link. A valid code shows a credits dialog and stores credits for the user and
 * for the code's owner; Continue then goes home and finishes the screen. Unknown or own codes show
 * an error dialog and store nothing, and an empty field is refused locally. Each test sets the
 * activity field before calling the helpers that read it.
 */
package com.pelvera.ai.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.pelvera.ai.R;
import com.pelvera.ai.creatorCentral.CreatorAreaTest;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ReferCodeActivityTest extends CreatorAreaTest {

    /**
     * Set by each test when it starts the screen; code(), submit and assertWentHome all read it.
     */
    private ReferCodeActivity activity;

    /**
     * The intent a tapped referral link opens the app with: the deep link as data, plus the link
     * data that Google Play services attaches once it has resolved the dynamic link (absent on
     * this host, so the test attaches what it would).
     */
    public static Intent linkIntent(String deepLink, Intent intent) {
        // The intent passed in is changed in place and returned, so a caller can add extras or a
        // category before calling.
        intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(deepLink));
        String dynamicLink = "https://xperinz-sampleapp.referral-link.example?link=" + Uri.encode(deepLink);
        // The link data is written as a SafeParcelable extra under the key that the Dynamic Links
        // library reads from the intent.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(dynamicLink, deepLink, 0,
                System.currentTimeMillis(), null, null), intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }

    /**
     * Reads from the most recently shown dialog, which need not still be on screen.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private EditText code() {
        return activity.findViewById(R.id.refer_code_text);
    }

    /**
     * waitForApi lets the server check of the code finish before the caller inspects the dialog.
     */
    private void submit(String code) {
        code().setText(code);
        activity.findViewById(R.id.submit_referral_code).performClick();
        waitForApi();
    }

    private void assertWentHome() {
        assertEquals(XOneHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the first stored credits record for the email, and fails if none was stored.
     */
    private static int credits(String email, String field) {
        return stored("referralCredits", "email", email).get(0).get(field).getAsInt();
    }

    @Test
    public void typedValidCode_showsCreditsPopupCreditsBothAndContinuesHome() {
        signedIn("dana@example.com", "Dana Park");
        activity = start(ReferCodeActivity.class, new Intent());
        submit("BENO1995");
        assertEquals("Congratulations", dialogText(R.id.alert_title));
        assertEquals("You have successfully claimed rewards using referral code.\nYou have got 3 Downloads and 2 Clean-up requests.",
                dialogText(R.id.alert_description));
        // The person entering the code gets downloads, and the code's owner gets clean-ups as
        // well.
        assertEquals(3, credits("dana@example.com", "downloadCount"));
        assertEquals(2, credits("ben@example.com", "cleanUpCount"));
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
        assertWentHome();
    }

    @Test
    public void referralLinkOpensTheScreenWithTheCodeFilledAndVerified() {
        signedIn("cara@example.com", "Cara Lind");
        Intent link = linkIntent("https://referral-link.example/3d?promocode=ANNR4821", new Intent());
        activity = start(ReferCodeActivity.class, link);
        // The link intent resolves to this activity, so the manifest routes such links here.
        assertEquals(ReferCodeActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals("ANNR4821", code().getText().toString());
        // The screen is not held up: the code is checked 1.5 s later.
        assertTrue(stored("referralCredits", "email", "cara@example.com").isEmpty());
        // The automatic check is posted with a 1.5 s delay, so idling the main looper exactly that
        // long runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitForApi();
        assertEquals("Congratulations", dialogText(R.id.alert_title));
        assertEquals(3, credits("cara@example.com", "downloadCount"));
        // A code that arrives by link credits both the new user and the code's owner.
        assertEquals(3, credits("ann@example.com", "downloadCount"));
    }

    @Test
    public void refusedCodes_unknownOwnOrEmpty_showErrorsAndCreditNothing_skipGoesHome() {
        signedIn("ann@example.com", "Ann Rivera");
        activity = start(ReferCodeActivity.class, new Intent());
        submit("NOSUCH01");
        assertEquals("Referral Code Error", dialogText(R.id.alert_title));
        assertEquals("Failed to process Referral Code: Code Couldn't be used.", dialogText(R.id.alert_description));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick(); // Edit Code
        // The Edit Code button only dismisses the dialog and leaves the user on the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        submit("ANNR4821"); // her own code
        assertEquals("Referral Code Error", dialogText(R.id.alert_title));
        // Unlike the first error, this dialog is left open on purpose, to check that it stays
        // showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        submit("");
        // An empty field is refused with an input error and does not reach the server.
        assertEquals("Field cannot be empty", code().getError().toString());
        // None of the three attempts stored credits for this user.
        assertTrue(stored("referralCredits", "email", "ann@example.com").isEmpty());

        activity.findViewById(R.id.skip_button).performClick();
        assertWentHome();
    }
}
