/*
 * Lists purchased models as cards with the model name, the owner's avatar and a thumbnail; tapping
 * the thumbnail opens the post viewer for that model. There is no long-press action or network
 * call here, so entries change only through the caller's list. The loadAllItems flag picks one of
 * two card layouts for every row.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.pelvera.ai.community.pojo.PurchasedModel;

import java.util.ArrayList;

public class PurchasedListAdapter extends RecyclerView.Adapter<PurchasedListAdapter.CustomViewHolder> {

    private ArrayList<PurchasedModel> purchasedList = new ArrayList<>();
    private LayoutInflater inflater;
    Activity activity;
    private String idToken;
    private boolean loadAllItems;

    /**
     * Keeps the caller's list by reference. Only loadAllItems affects rendering, and only at
     * inflation time.
     */
    public PurchasedListAdapter(ArrayList<PurchasedModel> purchasedList, Activity activity, String token, boolean loadAllItems) {
        this.purchasedList = purchasedList;
        this.activity = activity;
        this.idToken = token;
        this.loadAllItems = loadAllItems;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public PurchasedListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View popularLayoutView;
        // True gives every row the fav_asset_card layout and false gives it favourite_card,
        // matching the favourites adapter.
        if (loadAllItems) {
            popularLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_asset_card, parent, false);
        } else {
            popularLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_card, parent, false);
        }
        PurchasedListAdapter.CustomViewHolder viewHolder = new PurchasedListAdapter.CustomViewHolder(popularLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Entries without a model id get their text, images and click handler cleared, so a
        // recycled row shows nothing of the previous item.
        if (purchasedList.get(position).getModelId() != null) {
            PurchasedModel data = purchasedList.get(position);
            // A null name displays as "null" because of the string concatenation.
            holder.userName.setText("" + data.getName());
            // Both the user and its photo URL are checked, so an entry with no user falls back to
            // the bundled icon instead of throwing.
            if (data.getUser() != null && data.getUser().getPhotoUrl() != null) {
                Glide.with(activity).load(data.getUser().getPhotoUrl()).apply(RequestOptions.circleCropTransform()).into(holder.userProfilePic);
            } else {
                Glide.with(activity).load(R.drawable.ic_user).into(holder.userProfilePic);
            }
            String thumbnailUrl = data.getThumbnailUrl();
            // The spinner is hidden whether the thumbnail loads or fails; returning false leaves
            // Glide to set the image or error drawable itself.
            Glide.with(activity).load(thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.ALL).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.mProgressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.mProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.postThumbnail);
            holder.postThumbnail.setOnClickListener(view -> {
                Intent intent = new Intent(activity, CreativePostViewerActivity.class);
                intent.putExtra("MODEL-ID", data.getModelId());
                // The post id comes from getPostId here, unlike the favourite entry's getId.
                intent.putExtra("POST-ID", data.getPostId());
                // Without an attached user the model id is passed as the user id
                if (data.getUser() != null) {
                    intent.putExtra("USER-ID", data.getUser().getUserId());
                } else {
                    intent.putExtra("USER-ID", data.getModelId());
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);

            });
        } else {
            holder.userName.setText("");
            Glide.with(activity).load(R.drawable.ic_user).into(holder.userProfilePic);
            // Cancels any pending thumbnail load, so an image from an earlier bind cannot show in
            // a row without a model.
            Glide.with(activity).clear(holder.postThumbnail);
            holder.postThumbnail.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the adapter was built with a null list.
        if (purchasedList != null) {
            return purchasedList.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up the four views once per holder; the same ids exist in both card layouts this
     * adapter inflates.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        ImageView userProfilePic, postThumbnail;
        ProgressBar mProgressBar;

        CustomViewHolder(View itemView) {
            super(itemView);
            this.userName = itemView.findViewById(R.id.user_name);
            this.userProfilePic = itemView.findViewById(R.id.post_user_icon);
            this.postThumbnail = itemView.findViewById(R.id.postThumbnail);
            this.mProgressBar = itemView.findViewById(R.id.progress);
        }
    }
}
