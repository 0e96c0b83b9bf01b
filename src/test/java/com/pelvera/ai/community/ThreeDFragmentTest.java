/*
 * Opens the home screen, switches its bottom navigation to the 3D tab, and checks the feed's post
 * cards and the comments panel a card opens. open3dTab builds a fresh home activity on each call
 * and keeps it in a field, which later clicks and intent checks read, so a test must call it
 * before it touches home. Row 0 is post-14 and row 1 is the signed-in user's own Oak Chair post,
 * post-1. The comments panel is shown in the CommentFragment container of home, so its views are
 * looked up on home's window and not on the card.
 */
package com.pelvera.ai.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.pelvera.ai.R;
import com.pelvera.ai.creatives.fragment.Comment_F;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 3D tab of home, its post cards and the comments of a post. */
public class ThreeDFragmentTest extends CommunityTest {

    /**
     * Set only by open3dTab; null until a test opens the tab.
     */
    private XOneHomeActivity home;

    /**
     * Waits for the API twice, once for home's first load and once for what the 3D tab requests
     * after it is selected; layout then binds the rows so row() can read them.
     */
    private RecyclerView open3dTab() {
        home = Robolectric.buildActivity(XOneHomeActivity.class).setup().get();
        waitForApi();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.three_d_menu);
        waitForApi();
        layout(home);
        return home.findViewById(R.id.recylerview);
    }

    @Test
    public void likeFavouriteFollowShareInfoProfileAndViewer() {
        signedIn("ann@example.com");
        View card = row(open3dTab(), 0);
        // the newest post: Cara's Sourdough Loaf, liked by Ann only; Ann does not follow Cara
        assertEquals("Sourdough Loaf", text(card, R.id.post_name));
        assertEquals("Cara Lind", text(card, R.id.user_name));
        assertEquals("1", text(card, R.id.like_count));

        // Each like tap toggles: the first removes the existing like (1 to 0) and the second
        // restores it, and each step is also checked in the stored likedBy list.
        click(card, R.id.like_button);
        assertEquals("0", text(card, R.id.like_count));
        assertFalse(storedListHas("posts", "post-14", "likedBy", "p-ann"));
        click(card, R.id.like_button);
        assertEquals("1", text(card, R.id.like_count));
        assertTrue(storedListHas("posts", "post-14", "likedBy", "p-ann"));

        // The favourite button toggles the same way but shows no count, so only the stored
        // favouriteOf list is checked.
        click(card, R.id.addToFavButton);
        assertTrue(storedListHas("posts", "post-14", "favouriteOf", "p-ann"));
        click(card, R.id.addToFavButton);
        assertFalse(storedListHas("posts", "post-14", "favouriteOf", "p-ann"));

        click(card, R.id.follow_button);
        // Following first shows a confirmation dialog, and the following button is checked only
        // after its continue button is pressed.
        AlertDialog followed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are now following Cara Lind", text(followed.getWindow().getDecorView(), R.id.alert_description));
        followed.findViewById(R.id.continue_button).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.following_button).getVisibility());
        assertTrue(storedListHas("profiles", "p-ann", "following", "p-cara"));
        // Tapping the following button unfollows at once, with no dialog, and removes p-cara from
        // the stored list.
        click(card, R.id.following_button);
        assertEquals(View.VISIBLE, card.findViewById(R.id.follow_button).getVisibility());
        assertFalse(storedListHas("profiles", "p-ann", "following", "p-cara"));

        // Clears intents from earlier taps, so the next started intent is the share one.
        shadowOf(home).clearNextStartedActivities();
        click(card, R.id.share_button);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share Post", text(share.getWindow().getDecorView(), R.id.alert_title));
        share.findViewById(R.id.continue_button).performClick();
        Intent shared = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The share text must carry the post's model id as a modelId parameter; the rest of the
        // text is not checked.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("modelId=model-14"));

        click(card, R.id.model_info_button);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sourdough Loaf", text(info.getWindow().getDecorView(), R.id.model_name));
        info.findViewById(R.id.back_button_model_info).performClick();
        // The model info dialog's back button must dismiss it.
        assertFalse(info.isShowing());

        click(card, R.id.post_user_icon);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("p-cara", profile.getStringExtra("USER_ID"));

        click(card, R.id.view_in_3d_button);
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(CreativePostViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("post-14", viewer.getStringExtra("POST-ID"));
        assertEquals("model-14", viewer.getStringExtra("MODEL-ID"));
        // Unlike the details screen, the card also passes the author, as USER-ID.
        assertEquals("p-cara", viewer.getStringExtra("USER-ID"));
    }

    /** The 3D feed's second card, Ann's Oak Chair, as the signed-in user sees it. */
    private View oakChairSeenBy(String email) {
        signedIn(email);
        RecyclerView list = open3dTab();
        // Row 1 is scrolled into view and laid out before it is read, so the row helper finds it
        // bound.
        list.scrollToPosition(1);
        layout(home);
        View oakChair = row(list, 1);
        assertEquals("Oak Chair", text(oakChair, R.id.post_name));
        return oakChair;
    }

    @Test
    public void ownPostHidesFollowAndFavourite() {
        View own = oakChairSeenBy("ann@example.com");
        // With the owner signed in, both the follow block and the favourite button are hidden.
        assertEquals(View.GONE, own.findViewById(R.id.follow_following_buttons).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.addToFavButton).getVisibility());
    }

    @Test
    public void aFavouritedPostShowsTheFavouriteIcon() {
        ImageView fav = oakChairSeenBy("dana@example.com").findViewById(R.id.fav_button_icon);
        // The dana account is expected to have favourited this post; the check compares the
        // resource the icon's drawable was created from, not its pixels.
        assertEquals(R.drawable.fav_icon_1, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentsAreReadPostedAndListedAgainOnReopening() {
        signedIn("ann@example.com");
        // the profile WelcomeX cached after get-profile names the new comment's author
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putString("USER_JSON", "{\"profile\":{\"userName\":\"Ann Rivera\",\"email\":\"ann@example.com\"}}").commit();
        RecyclerView list = open3dTab();
        list.scrollToPosition(1);
        layout(home);
        View card = row(list, 1);
        // The comment button opens the panel inside home, so the layout that follows is done on
        // home, not on the card.
        click(card, R.id.comment_button);
        layout(home);
        // The count is read inside the CommentFragment container and starts at the one stored
        // comment, written by p-ben.
        assertEquals("1 comments", text(home.findViewById(R.id.CommentFragment), R.id.comment_count));
        RecyclerView comments = home.findViewById(R.id.recyclerview_comments);
        assertEquals("Great detail on the grain.", text(row(comments, 0), R.id.message));
        assertEquals("Ben Okafor", text(row(comments, 0), R.id.username));

        ((EditText) home.findViewById(R.id.message_edit)).setText("Lovely oak");
        // Send is looked up from the window's root view, since it belongs to the panel, not to the
        // card.
        click(home.getWindow().getDecorView(), R.id.send_btn);
        // Right after sending, the count must read 2, the send button must be visible again, and
        // the stored post must hold both comments.
        assertEquals("2 comments", text(home.findViewById(R.id.CommentFragment), R.id.comment_count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.send_btn).getVisibility());
        assertEquals(2, stored("posts", "post-1").getAsJsonArray("comments").size());
        // The new comment's author name is expected to come from the USER_JSON profile written
        // above.
        assertEquals("Ann Rivera", text(row((RecyclerView) home.findViewById(R.id.recyclerview_comments), 1), R.id.username));
        // Ben's row reused for my new comment, which has no user id: its avatar opens nothing
        RecyclerView.ViewHolder reused = comments.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) comments.getAdapter()).bindViewHolder(reused, 1);
        // The listener check fails if binding a comment with no user id leaves behind the click
        // listener from the row's earlier binding.
        assertFalse(reused.itemView.findViewById(R.id.user_pic).hasOnClickListeners());

        // Closing the panel and opening it again for the same card must list the new comment at
        // row 1, after the earlier one.
        click(home.getWindow().getDecorView(), R.id.Goback);
        click(card, R.id.comment_button);
        layout(home);
        comments = home.findViewById(R.id.recyclerview_comments);
        assertEquals("Lovely oak", text(row(comments, 1), R.id.message));
        assertEquals("Ann Rivera", text(row(comments, 1), R.id.username));

        // the system recreates the screen with the no-argument constructor and its saved arguments
        Comment_F recreated = new Comment_F();
        // The new fragment gets only the arguments of the one showing, so its count must come from
        // those arguments and a fresh load, not from state held by the old instance.
        recreated.setArguments(home.getSupportFragmentManager().findFragmentById(R.id.CommentFragment).getArguments());
        home.getSupportFragmentManager().beginTransaction().replace(R.id.CommentFragment, recreated).commitNow();
        // Waits for the recreated fragment's own request before its count is read.
        waitForApi();
        assertEquals("2 comments", text(home.findViewById(R.id.CommentFragment), R.id.comment_count));
    }

    @Test
    public void guestCommentAsksToLogIn() {
        // IS_GUEST is set and no sign-in is made, so the send must end in the login toast and
        // leave the stored comments empty.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("IS_GUEST", true).commit();
        View card = row(open3dTab(), 0);
        click(card, R.id.comment_button);
        ((EditText) home.findViewById(R.id.message_edit)).setText("Hello");
        click(home.getWindow().getDecorView(), R.id.send_btn);
        assertEquals("Please login..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("posts", "post-14").getAsJsonArray("comments").size());
    }

    @Test
    public void failedCommentSendBringsTheSendButtonBack() {
        signedIn("ann@example.com");
        View card = row(open3dTab(), 0);
        click(card, R.id.comment_button);
        FirebaseAuth.reset(); // the stored token is no longer known: the send is refused
        ((EditText) home.findViewById(R.id.message_edit)).setText("Hello");
        click(home.getWindow().getDecorView(), R.id.send_btn);
        // Even when the send is refused, the send button must be shown again so the user can
        // retry.
        assertEquals(View.VISIBLE, home.findViewById(R.id.send_btn).getVisibility());
    }
}
