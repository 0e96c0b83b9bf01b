/*
 * Drives the signed-in home shell under Robolectric: each test starts XOneHomeActivity through the
 * shared home helper, acts on its views, and then checks both the screen and what the test server
 * recorded. The tab test compares the fragment in the frame layout after icon clicks and after
 * bottom-navigation selections. The enrollment tests count stored rows and logged requests across
 * repeated starts of the same account. The rewards test claims through the list rows, then starts
 * home again to check that the panel stays closed.
 */
package com.pelvera.ai.xOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvera.ai.R;
import com.pelvera.ai.fragments.ExploreFragment;
import com.pelvera.ai.fragments.HomeFragment;
import com.pelvera.ai.fragments.NotificationFragment;
import com.pelvera.ai.fragments.ProfileFragment;
import com.pelvera.ai.fragments.ThreeDFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The home shell's tabs, the session start and the daily rewards panel. */
public class XOneHomeActivityTest extends HomeScreens {

    /**
     * Index i ties together one icon, its selected-state view, its menu item and its expected
     * fragment class, so the four arrays must stay in the same order. Home comes last in the icon
     * loop because it is already open at start and the open tab's icon is disabled, so clicking it
     * first would change nothing.
     */
    @Test
    public void tabsOpenFromIconsAndNavigation() {
        XOneHomeActivity home = home("ann@example.com");
        assertTrue(tab(home) instanceof HomeFragment);
        int[] icons = {R.id.community0, R.id.threed0, R.id.notification0, R.id.profile0, R.id.home0};
        int[] selected = {R.id.community1, R.id.threed1, R.id.notification1, R.id.profile1, R.id.home1};
        int[] menus = {R.id.explore_menu, R.id.three_d_menu, R.id.notification_menu, R.id.profile_menu, R.id.home_menu};
        Class<?>[] tabs = {ExploreFragment.class, ThreeDFragment.class, NotificationFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(home.findViewById(icons[i]));
            assertEquals(tabs[i], tab(home).getClass());
            assertFalse("the open tab's icon is disabled", home.findViewById(icons[i]).isEnabled());
            assertEquals(View.VISIBLE, home.findViewById(selected[i]).getVisibility());
        }
        // The same five tabs are then reached through the bottom navigation. Calling waitForApi
        // after each selection lets the fragment change, and any loading it starts, finish before
        // the check.
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(menus[i]);
            waitForApi();
            assertEquals(tabs[i], tab(home).getClass());
            // Only the Profile tab gets an extra check: it must show the signed-in account's
            // email.
            if (tab(home) instanceof ProfileFragment) {
                assertEquals("ann@example.com", ((TextView) tab(home).getView().findViewById(R.id.user_email)).getText().toString());
            }
        }
    }

    /**
     * On the first start of an account the server does not know, home registers the user, stores a
     * free-plan subscription, sets the FREE_PACK preference and creates the OutputData folder
     * under projectDir.
     */
    @Test
    public void unknownUserIsRegisteredAndEnrolledInFreePlanOnce() {
        XOneHomeActivity home = home("newbie@example.com");
        assertEquals("newbie@example.com", row("users", "email", "newbie@example.com").get("email").getAsString());
        assertEquals("plan-free", row("subscriptions", "owner", "newbie@example.com").get("planId").getAsString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("FREE_PACK", false));
        assertTrue(new File(XOneHomeActivity.projectDir, "OutputData").isDirectory());
        // A second start for the same account must not register or enroll again: across both
        // starts there is one subscription row and one sign-up request.
        home("newbie@example.com");
        assertEquals(1, stored("subscriptions", "owner", "newbie@example.com").size());
        assertEquals(1, requests("POST /api/user/v2/sign-up"));
    }

    /**
     * Known accounts are never sent to sign-up, and a push token found in preferences is written
     * to the account's user row on start.
     */
    @Test
    public void knownUsersAreEnrolledOnlyWithoutPlanAndGetTheirDeviceToken() {
        home("eli@example.com");
        assertEquals(1, stored("subscriptions", "owner", "eli@example.com").size());
        home("ben@example.com");
        assertEquals(2, stored("subscriptions", "owner", "ben@example.com").size());
        // Only one subscribe request is counted across the two starts, so enrollment ran for just
        // one of the two known accounts.
        assertEquals(1, requests("POST /api/subscription/v3/subscribe"));
        // The push token as GetFCM_TOKEN stores it (the messaging service is not reachable here).
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putString("deviceToken", "push-1").commit();
        // This start finds the token in preferences and sends it to the server, which stores it on
        // the user row.
        home("ann@example.com");
        assertEquals("push-1", row("users", "email", "ann@example.com").get("deviceToken").getAsString());
        assertEquals(0, requests("POST /api/user/v2/sign-up"));
    }

    /**
     * The panel opens on the first start of the day, claims only unlocked rewards, and stays
     * hidden on a later start that day without fetching rewards again.
     */
    @Test
    public void rewardsPanelOnceADayClaimsUnlockedAndRefusesLocked() {
        XOneHomeActivity home = home("dana@example.com");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rewards_layout).getVisibility());
        RecyclerView rewards = home.findViewById(R.id.rewards_recycler_view);
        // Four rewards are listed. Position 1 is already claimed, position 2 is locked and shows
        // its day label instead of Claim, and position 0 is claimable.
        assertEquals(4, rewards.getAdapter().getItemCount());
        assertEquals("Claimed", text(rewards, 1));
        assertEquals("day 3", text(rewards, 2));
        assertEquals("Claim", text(rewards, 0));
        // Claiming row 0 turns its label to Claimed and stores one claim row for that reward.
        click(item(rewards, 0).findViewById(R.id.claim_button));
        assertEquals("Claimed", text(rewards, 0));
        assertEquals(1, stored("claimedRewards", "rewardId", "reward-1").size());
        // A click on the locked row is refused with a toast.
        click(item(rewards, 2).findViewById(R.id.claim_button));
        assertEquals("Can't claim right now!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored("claimedRewards", "owner", "dana@example.com").size());
        click(home.findViewById(R.id.close_button));
        assertEquals(View.GONE, home.findViewById(R.id.rewards_layout).getVisibility());

        // A second start the same day makes no new rewards request (one in total) and keeps the
        // panel hidden.
        XOneHomeActivity again = home("dana@example.com");
        assertEquals(1, requests("GET /api/xone-model-reward/v1/get-rewards"));
        assertEquals(View.GONE, again.findViewById(R.id.rewards_layout).getVisibility());
    }

    /**
     * Reads one row's claim label. item lays the list out first, so the row's view holder exists
     * to be found.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.claim_button_text)).getText().toString();
    }
}
