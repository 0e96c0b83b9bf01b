/*
 * Lists follower entries with photo, name and a follow or following button. The button calls the
 * REST client and, on success, updates the entry's following flag and swaps which button is
 * visible. The signed-in user's email is read from default shared preferences under USER_EMAIL.
 * The row whose email matches it gets no follow-state update and opens no profile when tapped.
 * Other rows open UserProfileActivity. Every request subscribes on a new thread and delivers
 * results on the main thread, where views are changed. Failures are only logged, and the remove
 * path is wired to a button that each bind hides.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.community.pojo.Follower;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;

public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.CustomViewHolder> {
    private ArrayList<Follower> followerList;
    FragmentActivity activity;
    /**
     * Credential passed as the first argument of every RestClient call made here.
     */
    String idToken;

    public FollowersAdapter(FragmentActivity activity, ArrayList<Follower> followerList, String idToken) {
        this.activity = activity;
        this.followerList = followerList;
        this.idToken = idToken;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_following_card, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        if (followerList != null) {
            Follower user = followerList.get(position);

            if (user.getPhotoUrl() != null) {
                Glide.with(activity)
                        .load(user.getPhotoUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.profile_icon);
            }

            if (user.getUserName() != null)
                holder.profile_name.setText(user.getUserName());


            // Read on each bind. If no email is stored the value is null, and Objects.equals then
            // matches only entries whose email is also null.
            String userEmail = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("USER_EMAIL", null);

            // Objects.equals tolerates null on either side. For other users, exactly one of
            // following and follow is made visible, chosen by the entry's stored flag.
            if (!Objects.equals(user.getEmail(), userEmail)) {
                if (user.getFollowing()) {
                    holder.following_button.setVisibility(View.VISIBLE);
                    holder.follow_button.setVisibility(View.GONE);
                } else {
                    holder.following_button.setVisibility(View.GONE);
                    holder.follow_button.setVisibility(View.VISIBLE);
                }
            }

            holder.remove_button.setVisibility(View.GONE);

            // The click repeats the same email check, so tapping the signed-in user's own row does
            // nothing.
            holder.follower_following_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Objects.equals(user.getEmail(), userEmail)) {
                        Intent intent = new Intent(activity, UserProfileActivity.class);
                        // Extra keys must match what UserProfileActivity reads.
                        intent.putExtra("USER_ID", user.getId());
                        intent.putExtra("USER_NAME", user.getUserName());
                        intent.putExtra("USER_PHOTO_URL", user.getPhotoUrl());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);
                    }
                }
            });


            // The bind-time position is captured and later used as the list index to remove.
            holder.remove_button.setOnClickListener(view -> UnFollowUser(user.getId(), position));
            // Both buttons of this holder are passed in so the response callback can swap them
            // directly without a rebind.
            holder.follow_button.setOnClickListener(view -> FollowUser(user, holder.follow_button, holder.following_button));
            holder.following_button.setOnClickListener(view -> UnFollowUser(user, holder.follow_button, holder.following_button));
        }
    }

    /**
     * Sends a follow request for the entry's id. On a successful reply it sets the entry's flag to
     * true as well as swapping the buttons, so a later rebind of this row draws the same state.
     */
    private void FollowUser(Follower user, CardView follow_button, CardView following_button) {
        try {
            // The request runs on a new thread and the result is observed on the main thread,
            // since the callback changes views.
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
                                    Util.LOG("LOG", "" + response.body().toString());
                                    // The model is updated before the views so that
                                    // onBindViewHolder, which reads getFollowing, agrees with what
                                    // is shown.
                                    user.setFollowing(true);
                                    follow_button.setVisibility(View.GONE);
                                    following_button.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        // With a Response result type, Retrofit's RxJava adapter delivers non-2xx
                        // replies to onNext as unsuccessful responses, which are skipped there.
                        // This method only sees failures such as a lost connection, and nothing on
                        // screen changes.
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of FollowUser. A successful unfollow clears the entry's flag and shows the follow
     * button again.
     */
    private void UnFollowUser(Follower user, CardView follow_button, CardView following_button) {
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
                                    // Keeps the entry in step with the buttons so a rebind shows
                                    // the follow button.
                                    user.setFollowing(false);
                                    follow_button.setVisibility(View.VISIBLE);
                                    following_button.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the follower at the given position from the list after the server accepts the
     * unfollow. Only remove_button calls it.
     */
    private void UnFollowUser(String userId, int position) {
        try {
            RestClient.getInstance().UnFollowUser(idToken, userId)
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
                                    Toast.makeText(activity, "User Removed!", Toast.LENGTH_SHORT).show();
                                    // The list is changed before the notify calls so the adapter's
                                    // item count already matches when RecyclerView asks.
                                    followerList.remove(position);
                                    notifyItemRemoved(position);
                                    // Rows after the removed one are rebound so their captured
                                    // positions shift. For example, removing index 2 of 5 rebinds
                                    // the former rows 3 and 4 as 2 and 3.
                                    notifyItemRangeChanged(position, followerList.size());
                                }
                            } catch (Exception e) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not called for it.
        return followerList == null ? 0 : followerList.size();
    }

    /**
     * Holds the row's tappable layout, photo, name and the three action cards.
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
