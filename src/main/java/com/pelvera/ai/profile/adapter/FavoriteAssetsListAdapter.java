/*
 * Shows the user's favourite posts as cards with the creator's name, the creator's avatar and a
 * thumbnail; tapping the thumbnail opens the post viewer. A long press vibrates and opens a
 * confirmation dialog built by ShowActionDialog. Confirming calls RemoveFromFavList, which sends
 * the removal request with the stored id token. Only after a successful response does it drop the
 * entry from the list and notify the RecyclerView. The list passed to the constructor is kept by
 * reference, so the caller sees the same removals. The loadAllItems flag picks the card layout
 * used for every row.
 */
package com.pelvera.ai.profile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.CreativePostViewerActivity;
import com.pelvera.ai.profile.pojo.Favourite;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;

public class FavoriteAssetsListAdapter extends RecyclerView.Adapter<FavoriteAssetsListAdapter.CustomViewHolder> {

    /**
     * The empty initial list is replaced by the constructor's argument; getItemCount still returns
     * 0 if that argument was null.
     */
    private ArrayList<Favourite> favList = new ArrayList<>();
    private LayoutInflater inflater;
    Activity activity;
    private String idToken;
    /**
     * True inflates fav_asset_card for every row and false inflates favourite_card;
     * onCreateViewHolder reads it, not the view type.
     */
    private boolean loadAllItems;

    /**
     * Stores the caller's list itself rather than a copy, so favList.remove in RemoveFromFavList
     * changes the caller's list too; the token is sent with each removal request.
     */
    public FavoriteAssetsListAdapter(ArrayList<Favourite> favList, Activity activity, String token, boolean loadAllItems) {
        this.favList = favList;
        this.activity = activity;
        this.idToken = token;
        this.loadAllItems = loadAllItems;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public FavoriteAssetsListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View popularLayoutView;
        if (loadAllItems) {
            popularLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_asset_card, parent, false);
        } else {
            popularLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_card, parent, false);
        }
        FavoriteAssetsListAdapter.CustomViewHolder viewHolder = new FavoriteAssetsListAdapter.CustomViewHolder(popularLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Entries without a model id get their text, images and click handlers cleared, so a
        // recycled row shows nothing of the previous entry.
        if (favList.get(position).getModelId() != null) {
            Favourite data = favList.get(position);
            // Concatenating with an empty string makes a null creator name display as the text
            // "null" instead of throwing.
            holder.userName.setText("" + data.getModelCreatorName());
            if (data.getProfilePhotoUrl() != null) {
                // Remote avatars are circle-cropped; without a URL the bundled user icon is loaded
                // uncropped.
                Glide.with(activity).load(data.getProfilePhotoUrl()).apply(RequestOptions.circleCropTransform()).into(holder.userProfilePic);
            } else {
                Glide.with(activity).load(R.drawable.ic_user).into(holder.userProfilePic);
            }
            String thumbnailUrl = data.getThumbnailUrl();
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
            // scrolling back reuses them; the listener hides the spinner on success and on failure
            // alike.
            Glide.with(activity).load(thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.ALL).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.mProgressBar.setVisibility(View.GONE);
                            // Returning false lets Glide go on to set its error drawable on the
                            // view as it normally would.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.mProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.postThumbnail);
            // Passes the entry's model, post and user ids as extras, then plays a
            // slide-in-from-right transition.
            holder.postThumbnail.setOnClickListener(view -> {
                Intent intent = new Intent(activity, CreativePostViewerActivity.class);
                intent.putExtra("MODEL-ID", data.getModelId());
                intent.putExtra("POST-ID", data.getId());
                intent.putExtra("USER-ID", data.getUserId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);

            });

            // Returning true consumes the long press, so the tap listener above does not also fire
            // and open the viewer.
            holder.postThumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Util.ClickVibrate(activity);
                    // Passes the adapter position captured at bind time; it stays correct only
                    // because removals rebind the following rows.
                    ShowActionDialog(data, position);
                    return true;
                }
            });
        } else {
            holder.userName.setText("");
            Glide.with(activity).load(R.drawable.ic_user).into(holder.userProfilePic);
            // Clearing cancels any thumbnail request still pending for this view, so an image from
            // an earlier bind cannot appear in an empty row.
            Glide.with(activity).clear(holder.postThumbnail);
            holder.postThumbnail.setOnClickListener(null);
            holder.postThumbnail.setOnLongClickListener(null);
        }
    }

    /**
     * Builds a confirmation dialog from the shared alert layout. Only the Remove button starts the
     * network call; Cancel just closes the dialog.
     */
    private void ShowActionDialog(Favourite fav, int pos) {
        Util.LOG("FAV: ", fav.getModelName() + " " + pos);
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setView(view);
        final AlertDialog alertDialog = alertBuilder.create();
        // Back presses and outside taps cannot close the dialog, so the user must choose one of
        // its two buttons.
        alertDialog.setCancelable(false);
        // A transparent window background lets the layout's own card shape show instead of the
        // default dialog frame; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = view.findViewById(R.id.alert_title);
        title.setText("Remove from Favourite list");

        TextView alertDescription = view.findViewById(R.id.alert_description);
        alertDescription.setText("The post will no longer be visible in favourite list?");

        ImageView alertIcon = view.findViewById((R.id.alert_icon));
        alertIcon.setImageResource(R.drawable.delete_icon_red_x);

        CardView continueButton = view.findViewById(R.id.continue_button);
        TextView continueButtonText = view.findViewById(R.id.continue_button_txt);
        continueButtonText.setText("Remove");

        continueButton.setOnClickListener((v) -> {
            alertDialog.dismiss();
            RemoveFromFavList(fav, pos);
        });
        CardView cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener((v) -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Sends the removal for the favourite's id on a new thread and handles the result on the main
     * thread, where the list may be changed and the adapter notified. The loader shown here is
     * dismissed in both onNext and onError.
     */
    private void RemoveFromFavList(Favourite data, int pos) {
        Util.LOG("FAV>> ", data.getId() + "");
        Util.showLoader(activity, "removing..");
        RestClient.getInstance().RemoveFromFav(data.getId(), idToken)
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
                            Util.LOG("CODE: ", " " + response.code());
                            // A non-2xx response only dismisses the loader; the entry stays and no
                            // message is shown.
                            if (response.isSuccessful()) {
                                Toast.makeText(activity, "Removed from favourites list!", Toast.LENGTH_SHORT).show();
                                // Removes the row, then rebinds everything from pos onward so each
                                // shifted row's long-press handler captures its new index.
                                // Example: removing index 1 of 5 leaves 4 entries, and the entry
                                // formerly at 2 is rebound with position 1.
                                favList.remove(pos);
                                notifyItemRemoved(pos);
                                notifyItemRangeChanged(pos, favList.size());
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

    @Override
    public int getItemCount() {
        if (favList != null) {
            return favList.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the row's views once per holder; mProgressBar is hidden only by the thumbnail load
     * listener.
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
