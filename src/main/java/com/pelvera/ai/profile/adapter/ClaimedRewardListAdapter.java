/*
 * Displays claimed rewards as a grid or list of thumbnails and opens RewardedModelViewerActivity
 * for the tapped reward. onBindViewHolder loads each reward's thumbnail URL with Glide and hides
 * the row's progress bar once the load finishes or fails. The click listener passes the whole
 * ClaimedReward as the "CLAIMED_REWARD" extra, so the viewer receives the reward object itself
 * rather than an id. Rows whose reward has no model id show no image and ignore taps.
 */
package com.pelvera.ai.profile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvera.ai.R;
import com.pelvera.ai.activities.RewardedModelViewerActivity;
import com.pelvera.ai.profile.pojo.ClaimedReward;

import java.util.ArrayList;

public class ClaimedRewardListAdapter extends RecyclerView.Adapter<ClaimedRewardListAdapter.CustomViewHolder> {
    /**
     * Kept by reference; a null list gives zero rows.
     */
    private ArrayList<ClaimedReward> claimedList;

    Activity activity;

    private String idToken;

    private LayoutInflater inflater;




    public ClaimedRewardListAdapter(ArrayList<ClaimedReward> claimedList, Activity activity, String idToken) {
        this.claimedList = claimedList;
        this.activity = activity;
        this.idToken = idToken;
        inflater = LayoutInflater.from(activity);

    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.claimed_reward_card, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // Rows with a null model id get their thumbnail and click handler cleared.
        if (claimedList.get(position).getModelId() != null) {
            ClaimedReward claimedReward = claimedList.get(position);

            // The thumbnail URL is passed to Glide unchanged; Glide handles a null or failing URL
            // through onLoadFailed.
            String thumbnail = claimedReward.getThumbnailUrl();

            // DiskCacheStrategy.ALL caches both the downloaded data and the decoded image, so
            // scrolling back to a row reuses the cache instead of fetching again.
            Glide.with(activity)
                    .load(thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The spinner is hidden on failure too, so a broken URL does not leave
                            // it running.
                            holder.mProgressBar.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its default handling, such as
                            // showing an error drawable if one is set.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.mProgressBar.setVisibility(View.GONE);
                            // Returning false lets Glide place the drawable into the thumbnail
                            // view itself.
                            return false;
                        }
                    }).into(holder.rewardThumbnail);


            holder.rewardThumbnail.setOnClickListener(view -> {

                Intent intent = new Intent(activity, RewardedModelViewerActivity.class);
                // Passes the reward object to the viewer under the key "CLAIMED_REWARD".
                intent.putExtra("CLAIMED_REWARD", claimedReward);
                activity.startActivity(intent);
                // Slides the viewer in from the right while this screen exits to the left.
                activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);

            });


        } else {
            // Clearing cancels any pending load and removes the image, so a recycled holder does
            // not show the previous reward; removing the listener stops it from opening that
            // reward.
            Glide.with(activity).clear(holder.rewardThumbnail);
            holder.rewardThumbnail.setOnClickListener(null);
        }


    }


    @Override
    public int getItemCount() {
        return (claimedList != null ? this.claimedList.size() : 0);

    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView rewardThumbnail;
        ProgressBar mProgressBar;


        CustomViewHolder(View itemView) {
            super(itemView);
            rewardThumbnail = itemView.findViewById(R.id.rewardThumbnail);
            // The progress bar is found under the id progress and is hidden from the Glide
            // listener.
            mProgressBar = itemView.findViewById(R.id.progress);


        }

    }


}
