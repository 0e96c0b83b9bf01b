/*
 * Tests the link builder screen, which builds a shareable dynamic link from the REFER_CODE extra.
 * It also shows the deep link from any incoming link data, and the two are independent of each
 * other. The test then taps the built link the way a browser would, checks that it opens this
 * screen, and shows that the receive field fills only when link data is attached.
 */
package com.pelvera.ai.referral.dynamicLinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.pelvera.ai.R;
import com.pelvera.ai.creatorCentral.CreatorAreaTest;
import com.pelvera.ai.referral.ReferCodeActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DynamicLinkActivityTest extends CreatorAreaTest {

    @Test
    public void buildsAndSharesALinkForTheCode_andShowsTheIncomingOne() {
        // The code to build for and the incoming link carry different codes, so each field can be
        // checked against its own source.
        Intent intent = ReferCodeActivityTest.linkIntent("https://referral-link.example/3d?promocode=BENO1995",
                new Intent().putExtra("REFER_CODE", "ANNR4821"));
        DynamicLinkActivity activity = start(DynamicLinkActivity.class, intent);
        assertNull(ShadowDialog.getLatestDialog()); // the Dynamic Links prefix passes its check

        String built = ((TextView) activity.findViewById(R.id.linkViewSend)).getText().toString();
        Uri link = Uri.parse(built);
        assertEquals("xperinz-sampleapp.referral-link.example", link.getHost());
        // The built link wraps a deep link for the code in REFER_CODE, on a different host from
        // the incoming link.
        assertEquals("https://sampleapp.example/3d?promocode=ANNR4821", link.getQueryParameter("link"));
        assertEquals("https://referral-link.example/3d?promocode=BENO1995",
                ((TextView) activity.findViewById(R.id.linkViewReceive)).getText().toString());

        activity.findViewById(R.id.buttonShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the built link alone, with nothing added.
        assertEquals(built, send.getStringExtra(Intent.EXTRA_TEXT));

        // the built link, tapped, opens this screen, which shows it
        String deepLink = link.getQueryParameter("link");
        // The browsable category is added as a browser does when a link is tapped, so the
        // resolution matches a real tap.
        Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(DynamicLinkActivity.class.getName(), activity.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        // A copy is used because linkIntent below changes tapped itself; without link data the
        // receive field stays empty.
        DynamicLinkActivity bare = start(DynamicLinkActivity.class, new Intent(tapped)); // no extras at all
        assertEquals("", ((TextView) bare.findViewById(R.id.linkViewReceive)).getText().toString());
        DynamicLinkActivity opened = start(DynamicLinkActivity.class, ReferCodeActivityTest.linkIntent(deepLink, tapped));
        assertEquals(deepLink, ((TextView) opened.findViewById(R.id.linkViewReceive)).getText().toString());
    }
}
