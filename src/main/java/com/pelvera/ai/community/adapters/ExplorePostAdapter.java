/*
 * Binds Content items to explore post cards showing the name, counts, relative date, author name
 * and photo, and a Glide-loaded thumbnail. The author is a nested user object, and it and each of
 * its fields may be missing, so every view is reset to blank or default before optional data is
 * filled in. A null entry in the list gives a fully blank card with no click action. Tapping a
 * filled card opens CreativePostViewerActivity with the model and post ids, plus the user id when
 * a user exists.
 */
package com.pelvera.ai.community.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelvera.ai.R;
import com.pelvera.ai.community.CreativePostViewerActivity;
import com.pelvera.ai.creatives.pojo.Content;
import com.pelvera.ai.utils.FormatterUtil;

import java.util.ArrayList;

public class ExplorePostAdapter extends RecyclerView.Adapter<ExplorePostAdapter.CustomViewHolder> {
    FragmentActivity activity;
    /**
     * May hold null entries; each is drawn as an empty card by the else branch of
     * onBindViewHolder.
     */
    ArrayList<Content> postsList;

    public ExplorePostAdapter(ArrayList<Content> postsList, FragmentActivity activity) {
        this.postsList = postsList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_post_card, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // A null entry clears the views and click listener left by an earlier bind.
        if (postsList.get(position) != null) {
            Content content = postsList.get(position);
            holder.postName.setText("" + content.getName());
            // The "" prefix makes a String, so a numeric count is shown as text and is not treated
            // by setText as a resource id.
            holder.likesCount.setText("" + content.getLikes());
            holder.commentCount.setText("" + content.getComments());

            // The date is optional. Without one, postedOn is cleared.
            if (content.getDate() != null) {
                // The date is passed as a millisecond timestamp for FormatterUtil to format
                // against the current time.
                CharSequence ago = FormatterUtil.getRelativeTimeSpanString(activity, content.getDate().getTime());
                holder.postedOn.setText("" + (ago));
            } else {
                holder.postedOn.setText("");
            }
            // The user, the user's name and the photo URL are each checked for null separately, so
            // any one of them can be absent; an absent one leaves the cleared name or default icon.
            holder.userName.setText("");
            // The default icon request is issued first. If a photo URL follows, the second Glide
            // load into the same view replaces this one.
            Glide.with(activity).load(R.drawable.ic_user).into(holder.userProfilePic);
            if (content.getUser() != null) {
                if (content.getUser().getName() != null)
                    holder.userName.setText("" + content.getUser().getName());
                if (content.getUser().getPhotoUrl() != null) {
                    Glide.with(activity)
                            .load(content.getUser().getPhotoUrl())
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.userProfilePic);
                }
            }

            String thumbnailUrl = content.getThumbnailUrl();
            // DiskCacheStrategy.ALL caches the fetched and the resized image on disk, which speeds
            // up rebinding rows while scrolling.
            Glide.with(activity)
                    .load(thumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            // Returning false keeps Glide's normal failure handling. The spinner
                            // is hidden whether the load fails or succeeds.
                            holder.mProgressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // Returning false lets Glide still place the drawable into
                            // postThumbnail.
                            holder.mProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.postThumbnail);

            // The click reads the Content captured at bind time, not the list at click time.
            holder.postThumbnail.setOnClickListener(view -> {
                Intent intent = new Intent(activity, CreativePostViewerActivity.class);
                intent.putExtra("MODEL-ID", content.getModelId());
                intent.putExtra("POST-ID", content.getId());
                // With no user, the USER-ID extra is left out entirely, so the receiver sees no
                // value for that key.
                if (content.getUser() != null)
                    intent.putExtra("USER-ID", content.getUser().getId());

                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);
            });
        } else {
            holder.postName.setText("");
            holder.userName.setText("");
            holder.postedOn.setText("");
            holder.likesCount.setText("");
            holder.commentCount.setText("");
            // Resets the author photo so a blank card does not show the icon of the post
            // previously bound to this holder.
            Glide.with(activity).load(R.drawable.ic_user).into(holder.userProfilePic);
            // Clearing cancels any pending thumbnail load for this view and drops the old image,
            // so a slow earlier request cannot fill the blank card later.
            Glide.with(activity).clear(holder.postThumbnail);
            // Removing the listener stops a blank card from opening the post previously bound to
            // this holder.
            holder.postThumbnail.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return postsList == null ? 0 : postsList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView postThumbnail, userProfilePic, postLikeIcon;
        TextView userName, postName, postedOn, likesCount, commentCount;
        ProgressBar mProgressBar;

        public CustomViewHolder(View itemView) {
            super(itemView);

            postThumbnail = itemView.findViewById(R.id.postThumbnail);
            userProfilePic = itemView.findViewById(R.id.post_user_icon);
            postLikeIcon = itemView.findViewById(R.id.post_like_icon);
            userName = itemView.findViewById(R.id.usrName);
            postName = itemView.findViewById(R.id.post_name);
            postedOn = itemView.findViewById(R.id.posted_on);
            likesCount = itemView.findViewById(R.id.post_like_count);
            commentCount = itemView.findViewById(R.id.post_comment_count);
            mProgressBar = itemView.findViewById(R.id.progressBar);
        }
    }

}
