/*
 * Opens another user's profile and the signed-in user's own through the profile helper, which
 * other tests in this package also use. It checks the counts, the follow and following buttons,
 * and the overlay of follower and following lists. The overlay keeps its lists in fragments tagged
 * "f0" for followers and "f1" for following. Tapping a count card shows the overlay on that tab,
 * and only after layout is the fragment looked up by tag. The last test opens
 * PublicProfileActivity with no extras and expects its default name text.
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
import com.pelvera.ai.creatives.PublicProfileActivity;

import org.junit.Test;

/** Another user's profile, its follow button and its followers / following overlay. */
public class UserProfileActivityTest extends CommunityTest {

    /**
     * Package-visible; the post viewer test uses it to reach a post card from a profile.
     */
    static UserProfileActivity profile(String userId) {
        return start(UserProfileActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                UserProfileActivity.class).putExtra("USER_ID", userId));
    }


    @Test
    public void anotherProfileFollowsUnfollowsAndListsPeople() {
        signedIn("ann@example.com");
        UserProfileActivity ben = profile("p-ben");
        // The decor view is the root handed to the text and click helpers, so any view id on the
        // screen can be reached from it.
        View screen = ben.getWindow().getDecorView();
        assertEquals("Ben Okafor", text(screen, R.id.user_name));
        assertEquals("Old buildings and old machines.", text(screen, R.id.user_bio));
        // p-ben is expected to have six uploads, one follower and two follows, and the posts list
        // must hold all six.
        assertEquals("6", text(screen, R.id.user_upload_count));
        assertEquals("1", text(screen, R.id.follower_count));
        assertEquals("2", text(screen, R.id.following_count));
        assertEquals(6, ((RecyclerView) ben.findViewById(R.id.posts_recycler_view)).getAdapter().getItemCount());

        // Ann follows Ben already
        assertEquals(View.VISIBLE, ben.findViewById(R.id.following_button).getVisibility());
        // Unfollowing and then following again checks the button swap and p-ann's stored following
        // list after each tap.
        click(screen, R.id.following_button);
        assertEquals(View.VISIBLE, ben.findViewById(R.id.follow_button).getVisibility());
        assertFalse(storedListHas("profiles", "p-ann", "following", "p-ben"));
        click(screen, R.id.follow_button);
        assertEquals(View.VISIBLE, ben.findViewById(R.id.following_button).getVisibility());
        assertTrue(storedListHas("profiles", "p-ann", "following", "p-ben"));

        // Tapping the following card and then laying out creates the "f1" fragment, so it can be
        // found by tag below.
        click(screen, R.id.user_following_card);
        layout(ben);
        assertEquals(View.VISIBLE, ben.findViewById(R.id.follower_following_layout).getVisibility());
        RecyclerView following = ben.getSupportFragmentManager().findFragmentByTag("f1").getView()
                .findViewById(R.id.followers_recycler_view);
        assertEquals("Ann Rivera", text(row(following, 0), R.id.profile_name));
        View cara = row(following, 1);
        assertEquals("Cara Lind", text(cara, R.id.profile_name));
        // Clears earlier intents so the next started one comes from the row tap.
        shadowOf(ben).clearNextStartedActivities();
        cara.performClick();
        assertEquals("p-cara", shadowOf(ben).getNextStartedActivity().getStringExtra("USER_ID"));

        click(screen, R.id.user_follower_card);
        layout(ben);
        RecyclerView followers = ben.getSupportFragmentManager().findFragmentByTag("f0").getView()
                .findViewById(R.id.followers_recycler_view);
        // Since the follow was restored above, p-ben's single follower is p-ann.
        assertEquals(1, followers.getAdapter().getItemCount());
        assertEquals("Ann Rivera", text(row(followers, 0), R.id.profile_name));
    }

    @Test
    public void myOwnProfileShowsNoFollowButtons() {
        signedIn("ann@example.com");
        UserProfileActivity me = profile("p-ann");
        assertEquals("Ann Rivera", text(me, R.id.user_name));
        // On one's own profile both buttons are hidden, so neither following nor unfollowing is
        // offered.
        assertEquals(View.GONE, me.findViewById(R.id.follow_button).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.following_button).getVisibility());
    }

    @Test
    public void publicProfileOpenedWithoutExtrasKeepsItsDefaults() {
        PublicProfileActivity screen = start(PublicProfileActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), PublicProfileActivity.class));
        assertEquals("User name", text(screen, R.id.user_name));
    }
}
