/*
 * Lists community notifications as rows with an icon, a line of text and a relative time, and
 * turns parts of that text into links. onBindViewHolder sets the plain log text first, then
 * UpdateUiOfNotificationData picks a layout by notification type and finds where the actor's name
 * ends by splitting the log on a fixed phrase. The links and the icon call OpenUserProfile or
 * OpenPost, which start the profile or post viewer only when the IDs they need are present. The
 * activity passed in is used both for Glide and for starting activities.
 */
package com.pelvera.ai.community.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvera.ai.R;
import com.pelvera.ai.community.CreativePostViewerActivity;
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.community.pojo.Notification.CommunityUserActivityType;
import com.pelvera.ai.community.pojo.Notification.Content;
import com.pelvera.ai.utils.FormatterUtil;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.CustomViewHolder> {
    ArrayList<Content> notifications;
    FragmentActivity activity;

    public NotificationsAdapter(ArrayList<Content> notifications, FragmentActivity activity) {
        this.notifications = notifications;
        this.activity = activity;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        if (notifications != null) {
            Content content = notifications.get(position);
            // With no action thumbnail, the default user drawable is loaded instead, so a recycled
            // row never keeps an earlier row's icon.
            if (content.getActionThumbnail() != null)
                Glide.with(activity)
                        .load(content.getActionThumbnail())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.notification_icon);
            else
                Glide.with(activity)
                        .load(R.drawable.ic_user)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.notification_icon);

            if (content.getLog() != null) {

                // Plain text is set before the spans are built, so if building them throws, the
                // row still shows the log without links.
                holder.notification.setText(content.getLog());
                UpdateUiOfNotificationData(holder.notification, content);
            } else {
                // Cleared so a recycled row does not keep the previous notification's text; the
                // time below is cleared for the same reason.
                holder.notification.setText("");
            }


            if (content.getDate() != null) {

                // FormatterUtil turns the date's epoch milliseconds into a time relative to now,
                // using the activity for resources.
                holder.time.setText(FormatterUtil.getRelativeTimeSpanString(activity, content.getDate().getTime()));
            } else {
                holder.time.setText("");
            }
            holder.notification_icon.setOnClickListener(v -> {
                // Follow notifications open the actor's profile from the icon; every other type
                // opens the post.
                if (content.getType().equals(CommunityUserActivityType.PROFILE_FOLLOW)) {
                    OpenUserProfile(content);
                } else {
                    OpenPost(content);
                }
            });
        }
    }

    /**
     * Replaces the text with a Spannable whose links depend on the type: follows get one link over
     * the actor's name, likes and comments get a second link over the text after the fixed phrase,
     * which opens the post. Offsets come from splitting the log, so they depend on the server's
     * wording. Any exception is caught and printed, and the plain text set by the caller stays.
     */
    private void UpdateUiOfNotificationData(TextView notification, Content content){

        if (content.getType().equals(CommunityUserActivityType.PROFILE_FOLLOW)) {
            try {
                String log = content.getLog();
                // Example: "Ann Lee followed you" splits into "Ann Lee " first, so firstPart is 8
                // and the link covers "Ann Lee " with its trailing space. If "followed" is absent,
                // the whole log becomes the link.
                int firstPart = log.split("followed")[0].length();

                Spannable wordtoSpan = new SpannableString(log);
                wordtoSpan.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        OpenUserProfile(content);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super keeps ClickableSpan's default underline; setting the colour
                        // afterwards replaces the link colour with white.
                        super.updateDrawState(ds);
                        ds.setColor(Color.WHITE);
                    }
                }, 0, firstPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                notification.setText(wordtoSpan);
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                notification.setMovementMethod(LinkMovementMethod.getInstance());
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if(content.getType().equals(CommunityUserActivityType.POST_LIKE)) {
            try {
                String log = content.getLog();
                // Example: "Ann liked your post Sunset" gives firstPart 3; 17 is the length of "
                // liked your post ", so the post link runs from index 20 to the end, covering
                // "Sunset".
                int firstPart = content.getLog().split(" liked your post ")[0].length();
                int lastPart = log.length();

                Spannable wordtoSpan = new SpannableString(log);
                ClickableSpan clickableUserSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        OpenUserProfile(content);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.WHITE);
                    }
                };
                ClickableSpan clickablePostSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        OpenPost(content);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.WHITE);
                    }
                };

                wordtoSpan.setSpan(clickableUserSpan, 0, firstPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // If the phrase is absent, firstPart equals the log's length, so the start passes
                // the end and setSpan throws; the catch then leaves the plain text from the bind.
                wordtoSpan.setSpan(clickablePostSpan, firstPart + 17, lastPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                notification.setText(wordtoSpan);
                notification.setMovementMethod(LinkMovementMethod.getInstance());
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Any type other than follow and like is read as a comment notification.
            try {
                String log = content.getLog();
                // 21 is the length of " commented your post ". Example: "Bo commented your post
                // Hill" gives firstPart 2, so the post link runs from index 23 to the end,
                // covering "Hill".
                int firstPart = content.getLog().split(" commented your post ")[0].length();
                int lastPart = log.length();

                Spannable wordtoSpan = new SpannableString(log);
                ClickableSpan clickableUserSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        OpenUserProfile(content);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.WHITE);
                    }
                };
                ClickableSpan clickablePostSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        OpenPost(content);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.WHITE);
                    }
                };

                wordtoSpan.setSpan(clickableUserSpan, 0, firstPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(clickablePostSpan, firstPart + 21, lastPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                notification.setText(wordtoSpan);
                notification.setMovementMethod(LinkMovementMethod.getInstance());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless both the model ID and the post ID are set; the user ID is passed even
     * when null. Uses the same hyphenated extra keys as PostListAdapter, so the viewer gets one
     * format from both.
     */
    private void OpenPost(Content content){
        if (content.getModelId() != null && content.getPostId() != null) {
            Intent intent = new Intent(activity, CreativePostViewerActivity.class);
            intent.putExtra("MODEL-ID", content.getModelId());
            intent.putExtra("POST-ID", content.getPostId());
            intent.putExtra("USER-ID",content.getUserId());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);
        }
    }

    /**
     * Does nothing without a user ID. The secondary email is sent as USER_NAME and the action
     * thumbnail as the photo URL, matching the underscore keys FollowingAdapter and StoryAdapter
     * use for the same activity.
     */
    private void OpenUserProfile(Content content) {
        if (content.getUserId() != null) {
            Intent intent = new Intent(activity, UserProfileActivity.class);
            intent.putExtra("USER_ID", content.getUserId());
            intent.putExtra("USER_NAME", content.getSecondaryEmail());
            intent.putExtra("USER_PHOTO_URL", content.getActionThumbnail());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return notifications == null ? 0 : notifications.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout NotificationCard;
        ImageView notification_icon;
        TextView notification, time;

        public CustomViewHolder(View view) {
            super(view);
            this.NotificationCard = view.findViewById(R.id.mainlayout);
            notification_icon = view.findViewById(R.id.user_pic);
            notification = view.findViewById(R.id.notification);
            time = view.findViewById(R.id.time);
        }
    }
}
