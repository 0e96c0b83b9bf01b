/*
 * Robolectric tests of the Explore tab on the home screen: paging through public posts, opening a
 * post, searching, choosing a category or a curated tag, resetting, and refreshing an expired
 * token. The helpers read the shared home field, which openExplore sets.
 */
package com.pelvera.ai.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.community.CreativePostViewerActivity;
import com.pelvera.ai.xOne.HomeScreens;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Explore tab's public posts, search, categories, curated tags and reset. */
public class ExploreFragmentTest extends HomeScreens {

    /**
     * Set by openExplore, or directly in the token test; posts, name and header read it.
     */
    private XOneHomeActivity home;

    private void openExplore(String email) {
        home = home(email);
        // This button switches the home screen to the Explore tab.
        click(home.findViewById(R.id.community0));
    }

    private RecyclerView posts() {
        return home.findViewById(R.id.posts_recycler_view);
    }

    private String name(int position) {
        return ((TextView) item(posts(), position).findViewById(R.id.post_name)).getText().toString();
    }

    private String header() {
        return ((TextView) home.findViewById(R.id.selected_community_filter)).getText().toString();
    }

    @Test
    public void pagesOpensSearchesAndClosesSearch() {
        openExplore("ann@example.com");
        // The header is "/ " followed by the active filter.
        assertEquals("/ All Posts", header());
        assertEquals(16, posts().getAdapter().getItemCount());
        // Scrolling the nested scroll view to the bottom loads the next page, 16 then 20 posts,
        // and hides the spinner afterwards.
        scrollToBottom(home, R.id.idNestedSV);
        assertEquals(20, posts().getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.idPBLoading).getVisibility());

        // The newest public post, post-14 by p-cara, comes first, and its ids go to the viewer as
        // extras.
        click(item(posts(), 0).findViewById(R.id.postThumbnail));
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(CreativePostViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("post-14", viewer.getStringExtra("POST-ID"));
        assertEquals("p-cara", viewer.getStringExtra("USER-ID"));

        click(home.findViewById(R.id.search_model_button));
        ((SearchView) home.findViewById(R.id.searched_input)).setQuery("oak", true);
        waitForApi();
        assertEquals("/ oak", header());
        assertEquals(2, posts().getAdapter().getItemCount());
        assertEquals("Oak Chair", name(0));
        // The search shows its whole result: scrolling adds no unfiltered page to it.
        scrollToBottom(home, R.id.idNestedSV);
        assertEquals(2, posts().getAdapter().getItemCount());

        // Closing the search brings back All Posts at its first page of 16 and hides the search
        // bar.
        click(home.findViewById(R.id.close_search_button));
        assertEquals("/ All Posts", header());
        assertEquals(16, posts().getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.search_layout).getVisibility());
    }

    @Test
    public void categoryPopupCuratedTagsAndReset() {
        openExplore("ann@example.com");
        // Scrolling first brings the list to 20, so the reset at the end can be seen to return it
        // to 16.
        scrollToBottom(home, R.id.idNestedSV);
        click(home.findViewById(R.id.category_button));
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView categories = popup.findViewById(R.id.category_recycler_view);
        // Six categories, with Vehicles last at index 5.
        assertEquals(6, categories.getAdapter().getItemCount());
        View vehicles = item(categories, 5);
        assertEquals("Vehicles", ((TextView) vehicles.findViewById(R.id.category_text)).getText().toString());
        click(vehicles.findViewById(R.id.category_card));
        assertEquals("/ Vehicles", header());
        assertEquals(2, posts().getAdapter().getItemCount());
        // the rows bound again mark the tapped category
        assertEquals(ContextCompat.getColor(home, R.color.theme_color), ((CardView) item(categories, 5)
                .findViewById(R.id.category_card)).getCardBackgroundColor().getDefaultColor());

        // Each row gives the tag view's resource name, the expected header, the first post's name
        // and the post count; Editor's Pick has 5 posts, the rest have 20.
        String[][] tags = {{"trending_posts", "/ Trending", "Stone Bridge", "20"}, {"editors_pick_posts", "/ Editor's Pick", "Oak Chair", "5"},
                {"top_100_post", "/ Top 100", "Oak Chair", "20"}, {"latest_posts", "/ Latest", "Sourdough Loaf", "20"}};
        int[] selections = {R.id.selection1, R.id.selection2, R.id.selection3, R.id.selection4};
        for (int i = 0; i < tags.length; i++) {
            // Looks up the view id from its resource name at run time.
            click(home.findViewById(home.getResources().getIdentifier(tags[i][0], "id", home.getPackageName())));
            assertEquals(tags[i][1], header());
            assertEquals(tags[i][2], name(0));
            assertEquals(Integer.parseInt(tags[i][3]), posts().getAdapter().getItemCount());
            // The marker for the chosen tag is shown.
            assertEquals(View.VISIBLE, home.findViewById(selections[i]).getVisibility());
        }

        // Reset returns to All Posts, hides the tag marker and hides the reset button itself.
        click(home.findViewById(R.id.reset_filter_button));
        assertEquals("/ All Posts", header());
        assertEquals(16, posts().getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.selection4).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.reset_filter_button).getVisibility());
        // After the reset paging starts again from the first page.
        scrollToBottom(home, R.id.idNestedSV);
        assertEquals(20, posts().getAdapter().getItemCount());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheProfileRetriedWithTheNewOne() {
        home = home("ann@example.com");
        // Written after home has loaded, so only Explore's profile request carries the bad token.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("ID_TOKEN", "expired-token").commit();
        click(home.findViewById(R.id.community0));
        // Home's own request with the good token, Explore's refused one, then its retry.
        assertEquals(1, requests("GET /api/community-posts/get-profile -> 401"));
        assertEquals(2, requests("GET /api/community-posts/get-profile -> 200"));
        // The retry stored a fresh token in place of the expired one.
        assertNotEquals("expired-token", PreferenceManager.getDefaultSharedPreferences(home).getString("ID_TOKEN", null));
    }
}
