/*
 * Drives the notifications tab of the home activity for a signed-in user. Opening the tab loads a
 * first page of rows, and scrolling the nested scroll view to the bottom loads the next page and
 * hides the loader. Tapping a row's picture starts the post viewer for a comment notification and
 * the actor's profile for a follow notification. The post viewer's own author link then leads to
 * the post owner's profile, not to the commenter's.
 */
package com.pelvera.ai.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.community.CreativePostViewerActivity;
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.xOne.HomeScreens;
import com.pelvera.ai.xOne.XOneHomeActivity;

import org.junit.Test;

/** The Notifications tab pages and hands on to the actor's profile or the post (and its author). */
public class NotificationFragmentTest extends HomeScreens {

    @Test
    public void notificationsPageAndOpenProfileOrPost() {
        XOneHomeActivity home = home("ann@example.com");
        click(home.findViewById(R.id.notification0));
        RecyclerView rows = home.findViewById(R.id.notifications_recycler_view);
        // The first page holds 16 rows; reaching the bottom below fetches one more page, which
        // here adds a single row, giving 17.
        assertEquals(16, rows.getAdapter().getItemCount());
        scrollToBottom(home, R.id.idNestedSV);
        assertEquals(17, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.notificationLoader).getVisibility());

        View comment = item(rows, 0);
        assertEquals("Ben Okafor commented your post Oak Chair", ((TextView) comment.findViewById(R.id.notification)).getText().toString());
        click(comment.findViewById(R.id.user_pic));
        // getNextStartedActivity removes the intent it returns, so the follow check further down
        // sees only the intent its own click fired.
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(CreativePostViewerActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("post-1", post.getStringExtra("POST-ID"));
        assertEquals("model-1", post.getStringExtra("MODEL-ID"));
        // the notification's USER-ID is Ben, who commented; the viewer's author is the post's, Ann
        CreativePostViewerActivity viewer = start(CreativePostViewerActivity.class, post);
        click(viewer.findViewById(R.id.post_user_layout));
        assertEquals("p-ann", shadowOf(viewer).getNextStartedActivity().getStringExtra("USER_ID"));

        // Row 2 is a follow notification, so its picture goes to a profile whose intent carries
        // both the user id and the display name.
        View follow = item(rows, 2);
        assertEquals("Dana Park followed you", ((TextView) follow.findViewById(R.id.notification)).getText().toString());
        click(follow.findViewById(R.id.user_pic));
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("p-dana", profile.getStringExtra("USER_ID"));
        assertEquals("Dana Park", profile.getStringExtra("USER_NAME"));
    }
}
