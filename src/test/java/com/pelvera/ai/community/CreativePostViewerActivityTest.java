/*
 * Opens the post viewer from a tap on a post thumbnail in a profile's posts list, then checks what
 * the viewer shows and the intents its buttons start. The first test passes the intent captured
 * from the card to start, so the extras the card sets and the extras the viewer reads are checked
 * together. The second test builds the intent by hand with only the MODEL-ID and POST-ID extras,
 * so the author the viewer opens must come from the post record.
 */
package com.pelvera.ai.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.pelvera.ai.R;
import com.pelvera.ai.creatives.PostDetailsActivity;

import org.junit.Test;

/** The post viewer, opened from a post card, and where it leads. */
public class CreativePostViewerActivityTest extends CommunityTest {

    @Test
    public void postCardOpensTheViewerWhichLeadsToDetailsAndAuthor() {
        signedIn("ann@example.com");
        UserProfileActivity ben = UserProfileActivityTest.profile("p-ben");
        RecyclerView posts = ben.findViewById(R.id.posts_recycler_view);
        row(posts, 0).findViewById(R.id.post_thumbnail).performClick();
        // The card's intent is captured rather than followed, so it can be handed to start as the
        // viewer's launch intent.
        Intent card = shadowOf(ben).getNextStartedActivity();

        CreativePostViewerActivity viewer = start(CreativePostViewerActivity.class, card);
        assertEquals("Stone Bridge", text(viewer, R.id.model_name));
        assertEquals("Ben Okafor", text(viewer, R.id.user_name));
        // Only the tail of the loaded URL is compared: the query must carry the model id and then
        // arNotSupported=true, while the part before it is left free.
        assertTrue(shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("?modelId=model-8&arNotSupported=true"));
        // The view count is read back from the stored post record, not from the screen, so this
        // checks the count as stored after the viewer opened.
        assertEquals(211, stored("posts", "post-8").get("views").getAsInt());

        viewer.findViewById(R.id.post_details_button).performClick();
        Intent details = shadowOf(viewer).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("post-8", details.getStringExtra("POST_ID"));
        assertEquals("model-8", details.getStringExtra("MODEL_ID"));
        assertEquals("Stone Bridge", details.getStringExtra("MODEL_NAME"));

        viewer.findViewById(R.id.post_user_layout).performClick();
        // The author row must open the profile with the post owner's id, p-ben, taken from the
        // card's extras.
        assertEquals("p-ben", shadowOf(viewer).getNextStartedActivity().getStringExtra("USER_ID"));
    }

    @Test
    public void withoutUserIdTheAuthorComesFromThePost() {
        CreativePostViewerActivity viewer = start(CreativePostViewerActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CreativePostViewerActivity.class)
                        .putExtra("MODEL-ID", "model-20").putExtra("POST-ID", "post-20"));
        viewer.findViewById(R.id.post_user_layout).performClick();
        // No USER-ID extra is given here, yet the author tap must still open p-dana, the owner
        // stored for post-20.
        assertEquals("p-dana", shadowOf(viewer).getNextStartedActivity().getStringExtra("USER_ID"));
    }
}
