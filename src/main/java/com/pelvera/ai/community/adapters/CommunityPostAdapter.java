/*
 * Fills a post card for each Feed entry: model name, creator name, like and comment counts,
 * relative creation time, creator photo and thumbnail, with images loaded through Glide. The
 * display mode comes from the HomeFragment's isGridLayout flag, read on each bind, so changing the
 * flag affects a row only when that row is next bound. Each card's progress bar is hidden once the
 * thumbnail load succeeds or fails. Tapping the thumbnail opens CreativePostViewerActivity with
 * the post's model, post and user ids as extras.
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
import com.pelvera.ai.community.pojo.Feed;
import com.pelvera.ai.fragments.HomeFragment;
import com.pelvera.ai.utils.FormatterUtil;

import java.util.ArrayList;

public class CommunityPostAdapter extends RecyclerView.Adapter<CommunityPostAdapter.CustomViewHolder> {
    FragmentActivity activity;
    ArrayList<Feed> feeds;
    /**
     * Read on every bind for its isGridLayout flag.
     */
    HomeFragment homeFragment;

    public CommunityPostAdapter(FragmentActivity activity, ArrayList<Feed> posts, HomeFragment homeFragment) {
        this.activity = activity;
        this.homeFragment = homeFragment;
        this.feeds = posts;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_post_card, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        Feed post = feeds.get(position);

        // Toggle visibility based on layout mode
        if (homeFragment.isGridLayout) {
            holder.postName.setVisibility(View.GONE);
            holder.userName.setVisibility(View.GONE);
        } else {
            holder.postName.setVisibility(View.VISIBLE);
            holder.userName.setVisibility(View.VISIBLE);
        }

        // Update text fields
        holder.postName.setText("" + post.getModelName());
        // Concatenating with "" always gives setText a String. A numeric count is then shown as
        // text and is not taken as a resource id.
        holder.userName.setText("" + post.getCreatedByUserName());
        holder.likesCount.setText("" + post.getLikes());
        holder.commentCount.setText("" + post.getComments());

        // The creation date is optional. Without one, postedOn is cleared on this bind.
        if (post.getDateOfCreation() != null) {
            // The date is passed to FormatterUtil as a millisecond timestamp.
            CharSequence ago = FormatterUtil.getRelativeTimeSpanString(activity, post.getDateOfCreation().getTime());

            holder.postedOn.setText("" + (ago));
        } else {
            holder.postedOn.setText("");
        }
        // The creator photo is loaded only when a URL is present and is cropped to a circle;
        // without one the default icon is shown.
        if (post.getCreatorPhotoUrl() != null) {
            Glide.with(activity)
                    .load(post.getCreatorPhotoUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.userProfilePic);
        } else {
            // The default icon is loaded explicitly so a recycled holder does not keep the
            // previous creator's photo.
            Glide.with(activity).load(R.drawable.ic_user).into(holder.userProfilePic);
        }

        String thumbnailUrl = post.getThumbnailUrl();
        // DiskCacheStrategy.ALL keeps both the fetched and the resized image on disk, so the same
        // thumbnail can be reloaded without the network when scrolling back.
        Glide.with(activity)
                .load(thumbnailUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target. Only the spinner is hidden here.
                        holder.mProgressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Returning false lets Glide still set the drawable into postThumbnail.
                        // This only hides the spinner.
                        holder.mProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.postThumbnail);

        // The lambda captures this bind's post, so the extras describe the item shown when the row
        // was bound. The extra keys must match the ones the viewer activity reads.
        holder.postThumbnail.setOnClickListener(view -> {
            Intent intent = new Intent(activity, CreativePostViewerActivity.class);
            intent.putExtra("MODEL-ID", post.getModelId());
            intent.putExtra("POST-ID", post.getId());
            intent.putExtra("USER-ID", post.getUserId());
            activity.startActivity(intent);
            // Sets the slide animation for the screen change. It must follow startActivity to take
            // effect.
            activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);
        });
    }

    @Override
    public int getItemCount() {
        return feeds == null ? 0 : feeds.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView postThumbnail, userProfilePic, postLikeIcon;
        TextView userName, postName, postedOn, likesCount, commentCount;
        ProgressBar mProgressBar;

        public CustomViewHolder(View view) {
            super(view);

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
