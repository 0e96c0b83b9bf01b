/*
 * Shows the users someone follows as cards with a photo, a name and a follow or following button,
 * and lets the viewer change the follow state from the list. onBindViewHolder picks which button
 * to show from each item's following flag, but only for rows that are not the signed-in user,
 * whose email is read from default shared preferences. Tapping a card opens that user's profile.
 * FollowUser and UnFollowUser send the request through RestClient off the main thread; after a
 * successful response they update the item's flag and swap the two buttons on the main thread, so
 * the list item and the card agree. The constructor's idToken goes with every request.
 */
package com.pelvera.ai.community.adapters;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.community.pojo.Following;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;

public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.CustomViewHolder> {

    /**
     * Held by reference, so follow state written into its items here is also seen by whoever
     * passed the list in.
     */
    private ArrayList<Following> followingList;
    /**
     * Passed unchanged as the first argument of every follow and unfollow request.
     */
    String idToken;
    FragmentActivity activity;

    public FollowingAdapter(FragmentActivity activity, ArrayList<Following> followingList, String idToken) {
        this.activity = activity;
        this.followingList = followingList;
        this.idToken = idToken;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.follower_following_card, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        if (followingList != null) {
            Following user = followingList.get(position);
            if (user.getPhotoUrl() != null) {
                Glide.with(activity)
                        .load(user.getPhotoUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.profile_icon);
            }
            if (user.getUserName() != null) {
                holder.profile_name.setText(user.getUserName());
            }

            // Read again on every bind under the key USER_EMAIL; it is null when the key is
            // absent. Objects.equals treats two nulls as equal, so an item with no email counts as
            // the signed-in user when no email is stored.
            String userEmail = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("USER_EMAIL", null);
            // For the signed-in user's own row, neither button's visibility is changed here, and
            // the click listener below opens nothing.
            if (!Objects.equals(user.getEmail(), userEmail)) {
                if (user.getFollowing()) {
                    holder.following_button.setVisibility(View.VISIBLE);
                    holder.follow_button.setVisibility(View.GONE);
                } else {
                    holder.following_button.setVisibility(View.GONE);
                    holder.follow_button.setVisibility(View.VISIBLE);
                }
            }
            // This list never offers removal, so the remove button is hidden on every bind.
            holder.remove_button.setVisibility(View.GONE);

            // The listener captures user and userEmail from this bind; rebinding the holder
            // replaces it, so a recycled card opens the user it now shows.
            holder.follower_following_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Objects.equals(user.getEmail(), userEmail)) {
                        Intent intent = new Intent(activity, UserProfileActivity.class);
                        intent.putExtra("USER_ID", user.getId());
                        intent.putExtra("USER_NAME", user.getUserName());
                        intent.putExtra("USER_PHOTO_URL", user.getPhotoUrl());
                        activity.startActivity(intent);
                        // Applies the slide animations to the activity start above; it only takes
                        // effect when called right after startActivity.
                        activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);
                    }
                }
            });
            // The holder's own buttons are handed over, and the response callback later changes
            // those same two views.
            holder.follow_button.setOnClickListener(view->FollowUser(user, holder.follow_button, holder.following_button));
            holder.following_button.setOnClickListener(view->UnFollowUser(user, holder.follow_button, holder.following_button));
        }
    }

    /**
     * subscribeOn runs the request on a new thread and observeOn brings the callbacks to the main
     * thread, where views may be touched. Only a successful response (HTTP 2xx) changes anything;
     * other status codes and network errors are only logged, and the buttons stay as they were.
     */
    private void FollowUser(Following user, CardView follow_button, CardView following_button){
        try {
            RestClient.getInstance().FollowUser(idToken, user.getId())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // A null body makes this line throw before the flag is set, so
                                    // the catch below logs it and neither the item nor the buttons
                                    // change.
                                    Util.LOG("LOG", "" + response.body().toString());
                                    // The flag is written into the shared list item, so the next
                                    // bind of this row shows the same button.
                                    user.setFollowing(true);
                                    follow_button.setVisibility(View.GONE);
                                    following_button.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e){
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }catch (Exception e){
            // Catches exceptions thrown while building or subscribing to the request; failures of
            // the request itself arrive in onError instead.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as FollowUser with the opposite result: after a successful response the item is
     * marked as not followed and the follow button comes back.
     */
    private void UnFollowUser(Following user, CardView follow_button, CardView following_button){
        try {
            RestClient.getInstance().UnFollowUser(idToken, user.getId())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    Util.LOG("LOG", "" + response.body().toString());
                                    user.setFollowing(false);
                                    follow_button.setVisibility(View.VISIBLE);
                                    following_button.setVisibility(View.GONE);
                                }
                            } catch (Exception e){
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return followingList.size();
    }

    /**
     * Looks up the card's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout follower_following_layout;
        ImageView profile_icon;
        TextView profile_name;
        CardView follow_button, following_button, remove_button;


        public CustomViewHolder(View view) {
            super(view);

            follower_following_layout = view.findViewById(R.id.follower_following_layout);
            profile_icon = view.findViewById(R.id.profile_icon);
            profile_name = view.findViewById(R.id.profile_name);
            follow_button = view.findViewById(R.id.follow_button);
            following_button = view.findViewById(R.id.following_button);
            remove_button = view.findViewById(R.id.remove_button);

        }
    }
}
