/*
 * Shows posts as cards with a thumbnail, name, like and comment counts and a creation date, and
 * opens the post viewer when the thumbnail is tapped. onBindViewHolder passes each post to the
 * holder's setModelData, which fills every view and sets the click listener. A progress bar is
 * shown when each thumbnail load starts and is hidden by the Glide listener whether the load
 * succeeds or fails.
 */
package com.pelvera.ai.community.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvera.ai.R;
import com.pelvera.ai.community.CreativePostViewerActivity;
import com.pelvera.ai.creatives.pojo.Post;
import com.pelvera.ai.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PostListAdapter extends
        RecyclerView.Adapter<PostListAdapter.CustomViewHolder> {
    /**
     * Held by reference; changes to it show up only after the adapter is notified.
     */
    private ArrayList<Post> postList;
    private Context context;
    private LayoutInflater inflater;
    private String idToken;
    public PostListAdapter(ArrayList<Post> postList, Context context, String idToken) {
        this.postList = postList;
        this.context = context;
        this.idToken = idToken;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.creative_post_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Only posts with a non-null ID are bound; for any other post the holder's views are left
        // as they were.
        if (postList.get(position).getId() != null) {
            holder.setModelData(context, postList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (postList != null)
            return postList.size();
        else return 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView postThumbnail;
        TextView modelName, creationDate, likesCount, commentCount;
        ProgressBar mProgressBar;

        CustomViewHolder(View view) {
            super(view);
            this.postThumbnail = view.findViewById(R.id.post_thumbnail);
            this.modelName = view.findViewById(R.id.model_name);
            this.creationDate = view.findViewById(R.id.creation_date);
            mProgressBar = view.findViewById(R.id.progress);
            likesCount = view.findViewById(R.id.post_like_count);
            commentCount = view.findViewById(R.id.post_comment_count);
        }

        void setModelData(Context context, Post post) {
            // Shown again before each load, because a recycled holder may have hidden it after an
            // earlier load finished.
            mProgressBar.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(post.getThumbnailUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            mProgressBar.setVisibility(View.GONE);
                            // Returning false lets Glide go on to put the result, or its error
                            // drawable, into postThumbnail itself; true would skip that.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(postThumbnail);

            // Concatenating with "" passes a String to setText, so a numeric count is shown as
            // text rather than taken by the setText overload for resource IDs. Each field falls
            // back to an empty string so a recycled card keeps no old values.
            if (post.getLikes() != null)
                likesCount.setText("" + post.getLikes());
            else
                likesCount.setText("");
            if (post.getComments() != null)
                commentCount.setText("" + post.getComments());
            else
                commentCount.setText("");
            if (post.getName() != null)
                modelName.setText(post.getName());
            else
                modelName.setText("");
            if (post.getDate() != null) {
                // Formats as day/month/four-digit year and 24-hour hours:minutes in the device's
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                creationDate.setText(sdf.format(post.getDate()));
            } else {
                creationDate.setText("");
            }

            // The listener captures this post, so rebinding the holder replaces it with the new
            // post's listener.
            postThumbnail.setOnClickListener(v -> {
                Util.LOG("PostID: ", "" + post.getId());
                Intent intent = new Intent(context, CreativePostViewerActivity.class);
                intent.putExtra("MODEL-ID",post.getModelId());
                intent.putExtra("POST-ID", post.getId());
                // Uses the same extra keys as OpenPost in NotificationsAdapter, so the viewer
                // receives both kinds of launch in one format.
                intent.putExtra("USER-ID", post.getUser().getId());
                context.startActivity(intent);
            });
        }
    }
}
