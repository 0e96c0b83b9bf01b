/*
 * Checks the pricing list for a guest and for a signed-in user. A guest's buy tap is answered by a
 * login toast. A signed-in user sees the three packs with their costs and their download and
 * clean-up counts. Buying the third pack goes to Play billing, which does not complete the payment
 * here, so a toast appears and the server stores no pack purchase.
 */
package com.pelvera.ai.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.activities.AccountTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The packs with prices and counts; a buy goes to Play billing, which answers unpaid here. */
public class PricingActivityTest extends AccountTest {

    @Test
    public void packsListWithPricesAndCountsAndABuyDoesNotComplete() {
        RecyclerView guestList = start(PricingActivity.class).findViewById(R.id.pricing_recycler_view);
        click(guestList.findViewHolderForAdapterPosition(0).itemView, R.id.buy_pack_button);
        assertEquals("Please login to perform this action!", ShadowToast.getTextOfLatestToast());

        signedIn("cara@example.com");
        RecyclerView list = start(PricingActivity.class).findViewById(R.id.pricing_recycler_view);
        assertEquals(Arrays.asList("Bronze Pack", "Silver Pack", "Gold Pack"), rowTexts(list, R.id.pack_name));
        // Costs are shown as plain numbers with no currency sign.
        assertEquals(Arrays.asList("2.5", "5", "10"), rowTexts(list, R.id.pack_cost));
        assertEquals(Arrays.asList("10", "30", "Unlimited"), rowTexts(list, R.id.model_download_value));
        assertEquals(Arrays.asList("5", "15", "Unlimited"), rowTexts(list, R.id.model_cleanup_value));

        click(list.findViewHolderForAdapterPosition(2).itemView, R.id.buy_pack_button);
        assertEquals("Purchase is not available right now. Please try again later.", ShadowToast.getTextOfLatestToast());
        // The server snapshot is checked too, so that a purchase recorded without payment would
        // fail the test.
        assertFalse(server.snapshot().has("packPurchases"));
    }
}
