/*
 * Checks the user's referral screen end to end. It shows the user's code and the reward text, and
 * copying puts the code on the clipboard with a toast. Sharing sends a text that contains a
 * dynamic link wrapping a deep link with the code, and the custom link option opens the link
 * builder screen with the code.
 */
package com.pelvera.ai.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelvera.ai.R;
import com.pelvera.ai.creatorCentral.CreatorAreaTest;
import com.pelvera.ai.referral.dynamicLinks.DynamicLinkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReferralActivityTest extends CreatorAreaTest {

    @Test
    public void myCodeAndCounts_copy_shareInviteLink_openDynamicLinkScreen() {
        signedIn("ann@example.com", "Ann Rivera");
        ReferralActivity activity = start(ReferralActivity.class, new Intent());
        // No dialog at start means the configured Dynamic Links prefix passed the screen's check.
        assertNull(ShadowDialog.getLatestDialog()); // the Dynamic Links prefix passes its check
        assertEquals("ANNR4821", ((TextView) activity.findViewById(R.id.referralCodeTV)).getText().toString());
        assertEquals("When they register on the app, you and your friend both get 3 Downloads + 2 Clean up of 3D models at no cost.",
                ((TextView) activity.findViewById(R.id.refer_info_tv)).getText().toString());

        activity.findViewById(R.id.copyReferral).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ANNR4821", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Referral Code copied to clipboard.", ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareButtonCard).getVisibility());
        tap(activity, "Share invite link");
        // Sharing goes through a chooser, so the send intent is the EXTRA_INTENT inside the intent
        // that was started.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the second paragraph of the shared text, the part after the first blank
        // line.
        String link = text.split("\n\n")[1];
        Uri dynamicLink = Uri.parse(link);
        // The link up to its query string must match the configured prefix exactly.
        assertEquals(activity.getString(R.string.dynamic_links_uri_prefix), link.substring(0, link.indexOf('?')));
        // The deep link is URL-encoded in the link parameter, and getQueryParameter decodes it.
        Uri deepLink = Uri.parse(dynamicLink.getQueryParameter("link"));
        assertEquals("https://referral-link.example/3d?promocode=ANNR4821", deepLink.toString());
        assertTrue(text.contains("Use this Referral Code at the time of registration: \nANNR4821"));

        tap(activity, "Create a custom link");
        Intent custom = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicLinkActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals("ANNR4821", custom.getStringExtra("REFER_CODE"));
    }
}
