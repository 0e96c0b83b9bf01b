/*
 * Covers FavouritesActivity and PurchasedModelsActivity for users on the test server. Rows are
 * read by their user_name text. A thumbnail tap must start CreativePostViewerActivity with the
 * model, post and user ids as extras. A long press on a favourite opens a confirmation whose
 * continue button drops the row from the list. It also removes the user from the stored post's
 * favouriteOf array. A second user's purchased screen shows its empty view.
 */
package com.pelvera.ai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.community.CreativePostViewerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Favourites (open, long-press remove) and purchased models (open). */
public class FavouritesActivityTest extends AccountTest {

    /**
     * Checks that the intent targets CreativePostViewerActivity and carries the three ids as
     * string extras under the keys MODEL-ID, POST-ID and USER-ID.
     */
    private static void assertOpensPost(Intent viewer, String model, String post, String user) {
        assertEquals(CreativePostViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(model, viewer.getStringExtra("MODEL-ID"));
        assertEquals(post, viewer.getStringExtra("POST-ID"));
        assertEquals(user, viewer.getStringExtra("USER-ID"));
    }

    @Test
    public void favouritesListOpenThePostAndALongPressRemovesOne() {
        signedIn("dana@example.com");
        FavouritesActivity favourites = start(FavouritesActivity.class);
        RecyclerView list = favourites.findViewById(R.id.favourites_recycler_view);
        assertEquals(Arrays.asList("Ann Rivera", "Ben Okafor"), rowTexts(list, R.id.user_name));
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.postThumbnail);
        assertOpensPost(next(favourites), "model-1", "post-1", "p-ann");

        // The long press only asks for confirmation; the row stays until continue is pressed
        // below.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.postThumbnail).performLongClick();
        assertEquals("Remove from Favourite list", dialogText(R.id.alert_title));
        dialog().findViewById(R.id.continue_button).performClick();
        // Removal goes through the server, so the toast and the shorter list are checked only
        // after the API calls finish.
        waitForApi();
        assertEquals("Removed from favourites list!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        // The check reads the post back from the server's data, not from the screen: no entry left
        // in post-8's favouriteOf may be p-dana.
        for (JsonElement id : stored("posts", "id", "post-8").get(0).getAsJsonArray("favouriteOf")) {
            assertFalse(id.getAsString().equals("p-dana"));
        }
    }

    @Test
    public void purchasedModelsListAndOpenThePost() {
        signedIn("dana@example.com");
        PurchasedModelsActivity purchased = start(PurchasedModelsActivity.class);
        RecyclerView list = purchased.findViewById(R.id.purchased_recycler_view);
        assertEquals(Arrays.asList("Velvet Sofa", "Lighthouse"), rowTexts(list, R.id.user_name));
        // The second row, Lighthouse, must open model-13 / post-13 with p-ben as the user id.
        click(list.findViewHolderForAdapterPosition(1).itemView, R.id.postThumbnail);
        assertOpensPost(next(purchased), "model-13", "post-13", "p-ben");

        // Switching the signed-in user and starting a fresh screen shows the empty view for cara's
        // purchased list.
        signedIn("cara@example.com");
        assertEquals(android.view.View.VISIBLE,
                start(PurchasedModelsActivity.class).findViewById(R.id.empty_model_view1).getVisibility());
    }
}
