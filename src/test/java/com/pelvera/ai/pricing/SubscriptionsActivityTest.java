/*
 * Covers the subscriptions screen: showing the current plan, paid plans through Play billing, the
 * free plan through the API, and restoring purchases. Billing never completes a payment here, so
 * paid attempts must leave no subscription stored and SUBSCRIBE_STATUS false. The shared
 * preferences flags that the screen writes are checked alongside the server's stored
 * subscriptions.
 */
package com.pelvera.ai.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelvera.ai.R;
import com.pelvera.ai.activities.AccountTest;
import com.pelvera.ai.xOne.XOneLogin;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

/** Plans and the current plan, monthly/yearly through billing (unpaid here), the free plan, restore. */
public class SubscriptionsActivityTest extends AccountTest {

    @Test
    public void plansLoadAndTheCurrentPlanShows() {
        signedIn("ben@example.com");
        View root = start(SubscriptionsActivity.class).getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.monthly_subs_button).getVisibility());
        assertEquals("SUBSCRIBED", text(root, R.id.monthlyPackTxt));
        assertFalse(root.findViewById(R.id.monthly_subs_button).isClickable());
        assertTrue(prefs().getBoolean("SUBSCRIBE_STATUS", false));
        assertTrue(prefs().getBoolean("MONTHLY_PACK", false));
    }

    @Test
    public void monthlyPlanAsksGuestsToLogInAndGoesToBillingForUsers() {
        SubscriptionsActivity guest = start(SubscriptionsActivity.class);
        // A plan must be ticked before its subscribe button acts, and for a guest that action is
        // the login alert.
        click(guest.getWindow().getDecorView(), R.id.monthly_checkbox);
        click(guest.getWindow().getDecorView(), R.id.monthly_subs_button);
        assertEquals("Login Alert!", dialogText(R.id.alert_title));
        dialog().findViewById(R.id.continue_button).performClick();
        Intent login = next(guest);
        assertEquals(XOneLogin.class.getName(), login.getComponent().getClassName());
        // The login screen is started with new-task and clear-task flags, so the task is reset and
        // back can't return to the plans.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        // Play billing answers "service unavailable" here, so the purchase never completes.
        signedIn("cara@example.com");
        SubscriptionsActivity user = start(SubscriptionsActivity.class);
        click(user.getWindow().getDecorView(), R.id.yearly_checkbox);
        click(user.getWindow().getDecorView(), R.id.yearly_subs_button);
        // Idling the main looper for 3 s runs the delayed billing callbacks before pending API
        // calls are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForApi();
        assertNull(next(user));
        // Nothing was started, no subscription was stored for this owner, and the subscribed flag
        // stays false.
        assertTrue(stored("subscriptions", "owner", "cara@example.com").isEmpty());
        assertFalse(prefs().getBoolean("SUBSCRIBE_STATUS", false));
    }

    @Test
    public void freePlanSubscribesThroughTheApi() {
        signedIn("cara@example.com");
        SubscriptionsActivity plans = start(SubscriptionsActivity.class);
        click(plans.getWindow().getDecorView(), R.id.no_subs_button);
        // The free plan's API call runs after a delay on the main looper, so 2 s of idling comes
        // before waiting for the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForApi();
        assertEquals("Congratulations! Your are subscribed to Forever Free pack.", dialogText(R.id.alert_description));
        assertEquals("plan-free", stored("subscriptions", "owner", "cara@example.com").get(0).get("planId").getAsString());
        // FREE_PACK is set, but SUBSCRIBE_STATUS stays false, so the free plan does not count as a
        // paid subscription.
        assertTrue(prefs().getBoolean("FREE_PACK", false));
        assertFalse(prefs().getBoolean("SUBSCRIBE_STATUS", false));
    }

    @Test
    public void restoreFindsNoPurchaseAndKeepsThePlan() {
        signedIn("ben@example.com");
        SubscriptionsActivity plans = start(SubscriptionsActivity.class);
        // The request count is taken after the screen has loaded, so the equality below shows that
        // restoring made no API request at all.
        int requests = server.requests().size();
        click(plans.getWindow().getDecorView(), R.id.restore_purchase_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForApi();
        ArrayList<View> restored = new ArrayList<>();
        plans.getWindow().getDecorView().findViewsWithText(restored, "Successfully restored", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(restored.isEmpty());
        assertEquals(requests, server.requests().size());
        // With no purchase found, the user's two stored subscriptions are unchanged and the
        // subscribed flag stays set.
        assertEquals(2, stored("subscriptions", "owner", "ben@example.com").size());
        assertTrue(prefs().getBoolean("SUBSCRIBE_STATUS", false));
    }
}
