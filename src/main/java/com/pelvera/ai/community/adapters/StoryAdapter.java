/*
 * Shows a row of story cards: the first opens the explore screen through the HomeFragment, and
 * each later card shows a followed user's first name and photo and opens that user's profile.
 * onBindViewHolder chooses between the two by position, and getItemCount counts every list item,
 * including the one at position 0.
 */
package com.pelvera.ai.community.adapters;

import android.content.Intent;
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
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.community.pojo.Following;
import com.pelvera.ai.fragments.HomeFragment;

import java.util.ArrayList;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.CustomViewHolder> {

    ArrayList<Following> list;
    FragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * Used only by the first card, to switch to the explore screen.
     */
    private HomeFragment fragment;
    public StoryAdapter(ArrayList<Following> list, FragmentActivity activity, HomeFragment fragment) {
        this.list = list;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.fragment = fragment;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.story_card, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Null items are skipped entirely, so their card keeps whatever it last showed.
        if (list.get(position) != null) {
            // Position 0 is reserved: its item is read only for the null check above, yet it must
            // be non-null for the card to get its listener. Example: [placeholder, Ann, Bob] shows
            // three cards, and the first opens explore. Its name and icon are set again, so a
            // recycled card never keeps a followed user's.
            if (position == 0) {
                holder.story_name.setText("Explore");
                Glide.with(activity).load(R.drawable.user_icon_x).into(holder.story_thumbnail);
                holder.story_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Open Explore Fragment
                        fragment.GoToExploreFragment();
                    }
                });
            } else {
                Following following = list.get(position);
                //get first name of user
                String[] nameParts = following.getUserName().trim().split("\\s+");
                holder.story_name.setText("" + nameParts[0]);

                if (following.getPhotoUrl() != null) {
                    Glide.with(activity)
                            .load(following.getPhotoUrl())
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.story_thumbnail);
                } else {
                    // The default icon is loaded when there is no photo, so a recycled card never
                    // shows the previous user's photo.
                    Glide.with(activity)
                            .load(R.drawable.user_icon_x)
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.story_thumbnail);
                }
                // The listener captures this item and passes the full name, not the shortened
                // label, to the profile screen.
                holder.story_card.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, UserProfileActivity.class);
                    intent.putExtra("USER_ID", following.getId());
                    intent.putExtra("USER_NAME", following.getUserName());
                    intent.putExtra("USER_PHOTO_URL", following.getPhotoUrl());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards, not even the explore card.
        if (list != null) {
            return list.size();
        } else
            return 0;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView story_thumbnail;
        TextView story_name;
        LinearLayout story_card;

        public CustomViewHolder(View view) {
            super(view);
            story_card = view.findViewById(R.id.story_card);
            story_thumbnail = view.findViewById(R.id.story_thumbnail);
            story_name = view.findViewById(R.id.story_name);
        }
    }
}
