/*
 * Opens PostDetailsActivity through the details helper, which builds its intent with POST_ID and
 * MODEL_ID extras. It checks the screen for a post owned by the signed-in user and for someone
 * else's post. Deleting goes through a confirm dialog and an API call, then hands off to the
 * community profile. The test starts that profile from the captured intent and checks that the
 * post is gone from both the count and the list.
 */
package com.pelvera.ai.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.pelvera.ai.R;
import com.pelvera.ai.creatives.CommunityProfileActivity;
import com.pelvera.ai.creatives.PostDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** One post's details; deleting my own post; someone else's post. */
public class PostDetailsActivityTest extends CommunityTest {

    /**
     * Package-visible so other tests here can open a post's details; its extras use underscores,
     * unlike the viewer's hyphenated ones.
     */
    static PostDetailsActivity details(String postId, String modelId) {
        return start(PostDetailsActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                PostDetailsActivity.class).putExtra("POST_ID", postId).putExtra("MODEL_ID", modelId));
    }

    @Test
    public void deletingMyPostReturnsToMyProfileWithoutIt() {
        signedIn("ann@example.com");
        PostDetailsActivity post = details("post-1", "model-1");
        assertEquals("Oak Chair", text(post, R.id.modelName));
        // The expected like text carries one space on each side of the number.
        assertEquals(" 3 ", text(post, R.id.like_count));
        ViewGroup delete = post.findViewById(R.id.delete_button_layout);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // The tappable view is the delete layout's first child, not the layout itself.
        delete.getChildAt(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.continue_button).performClick();
        // Waits for the delete request to finish before the stored record and the started intent
        // are read.
        waitForApi();
        assertNull(stored("posts", "post-1"));
        Intent next = shadowOf(post).getNextStartedActivity();
        assertEquals(CommunityProfileActivity.class.getName(), next.getComponent().getClassName());

        CommunityProfileActivity me = start(CommunityProfileActivity.class, next);
        // Seven posts less the deleted one leaves six, and row 0 is expected to be the next post,
        // Walnut Desk.
        assertEquals("6", text(me, R.id.postsCounts));
        RecyclerView posts = me.findViewById(R.id.posts_recycler_view);
        assertEquals(6, posts.getAdapter().getItemCount());
        assertEquals("Walnut Desk", text(row(posts, 0), R.id.model_name));
    }

    @Test
    public void someoneElsesPostHasNoDeleteAndOpensInTheViewer() {
        signedIn("ann@example.com");
        PostDetailsActivity post = details("post-8", "model-8");
        assertEquals("Stone Bridge", text(post, R.id.modelName));
        assertEquals(View.GONE, post.findViewById(R.id.delete_button_layout).getVisibility());

        post.findViewById(R.id.view_in_3d_button).performClick();
        Intent viewer = shadowOf(post).getNextStartedActivity();
        // The viewer's extras are hyphenated, MODEL-ID and POST-ID, unlike the underscored ones
        // this screen itself is opened with.
        assertEquals("model-8", viewer.getStringExtra("MODEL-ID"));
        assertEquals("post-8", viewer.getStringExtra("POST-ID"));
    }
}
