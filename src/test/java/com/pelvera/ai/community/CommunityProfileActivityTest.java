/*
 * Checks the signed-in user's community profile screen against the stored profiles. It covers the
 * header counts and post list, the edit dialog's name check and update, the profile created on a
 * first visit, and the edit button opening nothing when no profile has loaded. Screens are read
 * and driven through CommunityTest's text, row, click and stored helpers.
 */
package com.pelvera.ai.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.creatives.CommunityProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My community profile: header, my posts, creating it, editing name and bio. */
public class CommunityProfileActivityTest extends CommunityTest {

    /**
     * Opens the profile screen with a plain intent that carries no extras.
     */
    static CommunityProfileActivity myProfile() {
        return start(CommunityProfileActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CommunityProfileActivity.class));
    }


    @Test
    public void showsMyHeaderAndPostsAndEditsNameAndBio() {
        signedIn("ann@example.com");
        CommunityProfileActivity me = myProfile();
        // Text is read from the decor view, so the same helper serves both the screen and its
        // rows.
        View screen = me.getWindow().getDecorView();
        assertEquals("Ann Rivera", text(screen, R.id.user_name));
        assertEquals("7", text(screen, R.id.postsCounts));
        assertEquals("7", text(screen, R.id.likesCounts));
        assertEquals("1", text(screen, R.id.commentsCounts));
        RecyclerView posts = me.findViewById(R.id.posts_recycler_view);
        assertEquals(7, posts.getAdapter().getItemCount());
        assertEquals("Oak Chair", text(row(posts, 0), R.id.model_name));

        click(screen, R.id.profile_edit_button);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.user_name_if);
        EditText bio = edit.findViewById(R.id.user_bio);
        assertEquals("Ann Rivera", name.getText().toString());
        // An empty name puts an error on the field itself, and the dialog stays open.
        name.setText("");
        edit.findViewById(R.id.update_card).performClick();
        assertEquals("Enter UserName", name.getError().toString());
        assertTrue(edit.isShowing());

        name.setText("Ann R");
        bio.setText("Chairs and lamps");
        // A valid update refreshes the header and bio, and writes the new name to the stored
        // profile p-ann.
        edit.findViewById(R.id.update_card).performClick();
        waitForApi();
        assertEquals("Ann R", text(screen, R.id.user_name));
        assertEquals("Chairs and lamps", text(screen, R.id.bioTxt));
        assertEquals("Ann R", stored("profiles", "p-ann").get("userName").getAsString());
    }

    @Test
    public void firstVisitCreatesTheProfile() {
        signedIn("eli@example.com");
        CommunityProfileActivity me = myProfile();
        assertEquals("Eli Moss", text(me.getWindow().getDecorView(), R.id.user_name));
        JsonElement created = null;
        // Scans every stored profile for this e-mail, keeping the last match.
        for (JsonElement profile : server.snapshot().getAsJsonArray("profiles")) {
            if ("eli@example.com".equals(profile.getAsJsonObject().get("email").getAsString())) {
                created = profile;
            }
        }
        assertNotNull(created);

        // the created profile is the one edited, and its (empty) posts are loaded
        assertEquals(0, ((RecyclerView) me.findViewById(R.id.posts_recycler_view)).getAdapter().getItemCount());
        click(me.getWindow().getDecorView(), R.id.profile_edit_button);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.user_name_if)).setText("Eli M");
        edit.findViewById(R.id.update_card).performClick();
        waitForApi();
        assertEquals("Eli M", text(me, R.id.user_name));
        // The created profile is looked up by e-mail rather than by id.
        assertEquals("Eli M", stored("profiles", "email", "eli@example.com").get(0).get("userName").getAsString());
    }

    @Test
    public void editBeforeAProfileHasLoadedOpensNothing() {
        // No user is signed in here, so the edit tap opens no dialog.
        CommunityProfileActivity me = myProfile();
        click(me.getWindow().getDecorView(), R.id.profile_edit_button);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
