/*
 * Robolectric tests of the Home tab for a user following three creators: the following feed's
 * paging, the list and grid switch, opening a post, and the stories strip that leads to profiles
 * and to Explore. Follows are made through the REST client before home opens, so its first load
 * already includes them.
 */
package com.pelvera.ai.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.CreativePostViewerActivity;
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.xOne.HomeScreens;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;

import java.util.Arrays;

/** The following feed and the stories strip of the Home tab. */
public class HomeFragmentTest extends HomeScreens {

    /** Dana follows Ann; here she also follows Ben and Cara, whose posts then join her feed (19 posts). */
    private static XOneHomeActivity danaFollowingThree() {
        // Gets an ID token for Dana and follows Ben and Cara synchronously before the home screen
        // starts.
        String token = signIn("dana@example.com").getIdToken(false).getResult().getToken();
        RestClient.getInstance().FollowCreators(token, Arrays.asList("p-ben", "p-cara")).blockingFirst();
        return home("dana@example.com");
    }

    @Test
    public void followingFeedPagesTogglesLayoutAndOpensPost() {
        XOneHomeActivity home = danaFollowingThree();
        HomeFragment feed = (HomeFragment) tab(home);
        RecyclerView posts = home.findViewById(R.id.posts_recycler_view);
        // First page 16, then 19 after one scroll, and the spinner is hidden again.
        assertEquals(16, posts.getAdapter().getItemCount());
        scrollToBottom(home, R.id.idNestedSV);
        assertEquals(19, posts.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.idPBLoading).getVisibility());
        // A second scroll to the bottom sends no third feed request.
        scrollToBottom(home, R.id.idNestedSV);
        assertEquals(2, requests("GET /api/community-posts/get-following-posts"));
        assertEquals(View.GONE, home.findViewById(R.id.idPBLoading).getVisibility());

        // Each tap flips isGridLayout and swaps the layout manager; two taps return to the list.
        click(home.findViewById(R.id.grid_layout_selection));
        assertTrue(feed.isGridLayout && posts.getLayoutManager() instanceof GridLayoutManager);
        click(home.findViewById(R.id.grid_layout_selection));
        assertTrue(!feed.isGridLayout && !(posts.getLayoutManager() instanceof GridLayoutManager));

        View first = item(posts, 0);
        // The first post is Cara's Sourdough Loaf, and its model, post and owner ids go to the
        // viewer.
        assertEquals("Sourdough Loaf", ((TextView) first.findViewById(R.id.post_name)).getText().toString());
        click(first.findViewById(R.id.postThumbnail));
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(CreativePostViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("model-14", viewer.getStringExtra("MODEL-ID"));
        assertEquals("post-14", viewer.getStringExtra("POST-ID"));
        assertEquals("p-cara", viewer.getStringExtra("USER-ID"));
    }

    @Test
    public void storiesOpenProfilesAndTheFirstCardOpensExplore() {
        XOneHomeActivity home = danaFollowingThree();
        RecyclerView stories = home.findViewById(R.id.story_recycler_view);
        // Four cards, with the Explore card first, so the first followed creator, Ann, is at 1.
        assertEquals(4, stories.getAdapter().getItemCount());
        View ann = item(stories, 1);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.story_name)).getText().toString());
        click(ann);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile extra key uses an underscore (USER_ID), unlike the viewer's hyphenated keys.
        assertEquals("p-ann", profile.getStringExtra("USER_ID"));
        // The tab bar's avatar is loaded from the user's own profile.
        ImageView avatar = home.findViewById(R.id.profile0);
        // waitFor polls until the avatar becomes a bitmap.
        assertTrue(waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable));

        // The first card switches to the Explore tab and shows its marker under the tab bar.
        click(item(stories, 0));
        assertTrue(tab(home) instanceof ExploreFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.community1).getVisibility());

        // Ann's card, reused for the first place when the strip scrolls, shows Explore again.
        RecyclerView.ViewHolder reused = stories.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) stories.getAdapter()).bindViewHolder(reused, 0);
        assertEquals("Explore", ((TextView) reused.itemView.findViewById(R.id.story_name)).getText().toString());
    }
}
