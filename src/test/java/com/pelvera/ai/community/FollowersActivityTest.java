/*
 * Checks the signed-in user's followers and following lists, both shown by one FollowersActivity
 * whose tabs hold fragments tagged "f0" and "f1". The tab helper keeps that activity in a field.
 * Its first call starts the screen on the requested tab through the TAB extra, and later calls
 * select the tab on the same screen. A test must therefore ask for tabs through it in order, so
 * that state such as a follow made on the first tab carries over to the second.
 */
package com.pelvera.ai.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.pelvera.ai.R;

import org.junit.Test;

/** My followers and following tabs. */
public class FollowersActivityTest extends CommunityTest {

    private FollowersActivity screen;

    /**
     * Returns the list inside the fragment tagged "f" plus the tab index, so tab 1 maps to "f1";
     * that fragment must already exist and have a view, or the lookup below fails.
     */
    private RecyclerView tab(int tab) {
        if (screen == null) {
            screen = start(FollowersActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                    FollowersActivity.class).putExtra("TAB", tab));
        } else {
            // The tab layout is reached through a static field of the activity, not the instance;
            // selecting the tab, waiting for the API and laying out lets the other fragment load
            // and bind its rows before they are read.
            FollowersActivity.tabLayout.getTabAt(tab).select();
            waitForApi();
            layout(screen);
        }
        return screen.getSupportFragmentManager().findFragmentByTag("f" + tab).getView()
                .findViewById(R.id.followers_recycler_view);
    }

    @Test
    public void followBackAFollowerAndUnfollowSomeoneIFollow() {
        signedIn("ann@example.com");
        RecyclerView followers = tab(0);
        assertEquals(3, followers.getAdapter().getItemCount());
        // Row 1 is expected to be p-cara, whom the user does not follow yet, while row 0 already
        // shows the following button.
        View cara = row(followers, 1);
        assertEquals("Cara Lind", text(cara, R.id.profile_name));
        assertEquals(View.VISIBLE, row(followers, 0).findViewById(R.id.following_button).getVisibility());
        click(cara, R.id.follow_button);
        assertEquals(View.VISIBLE, cara.findViewById(R.id.following_button).getVisibility());
        assertTrue(storedListHas("profiles", "p-ann", "following", "p-cara"));

        RecyclerView following = tab(1);
        View ben = row(following, 0);
        assertEquals("Ben Okafor", text(ben, R.id.profile_name));
        click(ben, R.id.following_button);
        assertEquals(View.VISIBLE, ben.findViewById(R.id.follow_button).getVisibility());
        assertFalse(storedListHas("profiles", "p-ann", "following", "p-ben"));

        // Clears intents started earlier in the test, so the next one read is the one the row tap
        // starts.
        shadowOf(screen).clearNextStartedActivities();
        row(following, 1).performClick();
        assertEquals("p-dana", shadowOf(screen).getNextStartedActivity().getStringExtra("USER_ID"));
    }

    @Test
    public void followStateStaysAfterTheRowIsBoundAgain() {
        signedIn("ann@example.com");
        RecyclerView followers = tab(0);
        click(row(followers, 1), R.id.follow_button);
        // Forces row 1 to be bound again after the follow, so the check fails if the button state
        // is not kept across a rebind.
        followers.getAdapter().notifyItemChanged(1);
        layout(screen);
        assertEquals(View.VISIBLE, row(followers, 1).findViewById(R.id.following_button).getVisibility());
        assertEquals(View.GONE, row(followers, 1).findViewById(R.id.follow_button).getVisibility());
    }
}
