/*
 * Shows rewards as cards with a thumbnail and a claim button whose color, text and glow reflect
 * whether each reward is claimed, unlocked or locked. Tapping the button on an unlocked, unclaimed
 * reward calls ClaimReward. That method posts the claim with the id token and, on success, marks
 * that list entry claimed in place and rebinds rows so the button takes its claimed look. Tapping
 * a locked reward shows a toast, and tapping a claimed one does nothing.
 */
package com.pelvera.ai.profile.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.profile.pojo.Reward;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.CustomViewHolder> {

    /**
     * Held by reference from the constructor; ClaimReward changes the entries in place instead of
     * replacing them.
     */
    private List<Reward> rewardList;
    private Activity activity;
    private String idToken;

    public RewardsAdapter(ArrayList<Reward> rewardList, Activity activity, String token) {
        this.rewardList = rewardList;
        this.idToken = token;
        this.activity = activity;
    }

    @Override
    public RewardsAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View popularLayoutView;
        popularLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_card, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(popularLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Any exception during binding is printed, and the row keeps whatever was set before the
        // failure.
        try {

            // A null entry skips all binding, so its row shows whatever the recycled views last
            // held.
            if (rewardList.get(position) != null) {
                Reward reward = rewardList.get(position);
                // The spinner is shown only when a thumbnail request starts, and either listener
                // callback hides it again.
                if (reward.getThumbnailUrl() != null) {
                    holder.progress.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(reward.getThumbnailUrl()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progress.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.reward_thumbnail);
                }
                // Claimed is checked before locked, so a reward that is both claimed and locked
                // still shows "Claimed" on the primary-dark button without glow.
                if (reward.getClaimed()) {
                    holder.claim_button.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                    holder.claim_button_text.setText("Claimed");
                    holder.glowing_layout.setVisibility(View.GONE);
                } else {
                    // Only an unlocked, unclaimed reward glows and reads "Claim"; this is the only
                    // state in which a tap sends a request.
                    if (!reward.getLocked()) {
                        holder.claim_button_text.setText("Claim");
                        holder.glowing_layout.setVisibility(View.VISIBLE);
                    } else {
                        if (reward.getDays() != null) {
                            // Shows the unlock day for a locked reward; for example, days 3 gives
                            // "day 3".
                            holder.claim_button_text.setText("day " + reward.getDays());
                        }
                        holder.glowing_layout.setVisibility(View.GONE);
                    }
                    // Both unclaimed states use the theme color, which also resets a recycled row
                    // that last showed the claimed color.
                    holder.claim_button.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.theme_color));
                }
                // The listener reads the Reward object when tapped, so after setClaimed(true) a
                // further tap does nothing even before the row is rebound.
                holder.claim_button.setOnClickListener(view -> {
                    if (!reward.getClaimed()) {
                        if (!reward.getLocked()) {
                            ClaimReward(reward.getId() , position);
                        } else {
                            Toast.makeText(activity, "Can't claim right now!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return rewardList == null ? 0 : rewardList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView reward_thumbnail;
        CardView claim_button;
        TextView claim_button_text;
        ProgressBar progress;
        View glowing_layout;

        CustomViewHolder(View itemView) {
            super(itemView);
            this.reward_thumbnail = itemView.findViewById(R.id.reward_thumbnail);
            this.claim_button = itemView.findViewById(R.id.claim_button);
            this.claim_button_text = itemView.findViewById(R.id.claim_button_text);
            this.progress = itemView.findViewById(R.id.progress);
            this.glowing_layout = itemView.findViewById(R.id.glowing_layout);
        }
    }

    /**
     * Runs the claim request on a new thread and handles the response on the main thread, where
     * the adapter can be notified. The loader shown here is dismissed on a response and on an
     * error.
     */
    private void ClaimReward(String rewardId, int index) {
        Util.showLoader(activity, "claiming reward..");
        RestClient.getInstance().ClaimReward(idToken, rewardId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try {
                            Util.dismissLoader();
                            Util.LOG("Delete CODE2: ", response.code() + "");
                            // A non-2xx response dismisses the loader and leaves the reward
                            // unclaimed.
                            if (response.isSuccessful()) {
                                Toast.makeText(activity, "Claimed Reward", Toast.LENGTH_SHORT).show();
                                // Flips the local flag instead of reloading, so the claimed state
                                // shows without another request.
                                rewardList.get(index).setClaimed(true);
                                // Rebinds from index onward so the claimed row switches to its
                                // claimed look.
                                notifyItemRangeChanged(index, rewardList.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("Error", "Error    " + e.getLocalizedMessage());
                        Util.dismissLoader();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
