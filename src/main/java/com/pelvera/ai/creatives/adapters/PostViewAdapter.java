/*
 * Adapts a list of community post records (Content) into RecyclerView rows, each showing an
 * animated preview loaded with Glide, the author, counts for likes and comments, and buttons for
 * like, favourite, follow, share, info and opening the post viewer. Each row action that changes
 * server state calls a RestClient method returning an RxJava Observable, which runs on a new
 * thread and reports back on the main thread. A successful call then updates both the shared
 * Content object held in postList and the row's views. Because the Content objects are changed in
 * place, a later rebind reads the new like, favourite and follow state. The activity, the id token
 * and the signed-in email are shared by all rows for starting screens, dialogs and toasts and for
 * authenticating calls.
 */
package com.pelvera.ai.creatives.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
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
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.creatives.pojo.Content;
import com.pelvera.ai.utils.FormatterUtil;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;

/**
 * Each bind hands row clicks either to RestClient calls and dialogs inside this adapter or, for
 * the comment button only, to the OnItemClickListener given by the host.
 */
public class PostViewAdapter extends RecyclerView.Adapter<PostViewAdapter.CustomViewHolder> {

    /**
     * Holds the caller's list object itself, so getItemCount and binding follow that list as the
     * caller changes it.
     */
    private ArrayList<Content> postList;
    /**
     * Used as the Context for dialogs, toasts, layout inflation and starting other activities, and
     * for its transition animation on opening the viewer.
     */
    private Activity activity;
    /**
     * idToken is passed to every RestClient call to authenticate it; userEmail is compared with
     * each post's email to decide whether the signed-in user owns the post.
     */
    public String userEmail, idToken;
    /**
     * Receives only comment button clicks, with the row position, the post and the clicked view.
     */
    private OnItemClickListener listener;

    public PostViewAdapter(String email, String token, FragmentActivity fragmentActivity, ArrayList<Content> postList, OnItemClickListener listener) {
        this.activity = fragmentActivity;
        this.userEmail = email;
        this.idToken = token;
        this.postList = postList;
        this.listener = listener;

    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // Inflated with the parent but attachToRoot false, because RecyclerView attaches the row
        // itself; the parent supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_container, parent, false);
        return new CustomViewHolder(view);

    }


    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {

        // bind must run on every bind, because setOnClickListener replaces the previous listener
        // and the lambdas capture this position and this post; otherwise a recycled row would act
        // on an older post.
        holder.bind(activity, position, postList.get(position), listener);

        // Called after bind so the row's visible state matches the same Content object whose flags
        // the click handlers read.
        holder.setModelData(activity,postList.get(position), userEmail);

    }


    @Override
    public int getItemCount() {
        return postList.size();
    }


    /**
     * Implemented by the host to handle comment clicks, for example to open a comment screen for
     * the given post.
     */
    public interface OnItemClickListener {

        public void onItemClick(int position, Content post, View view);

    }


    /**
     * Looks up every child view once in the constructor so binding only sets listeners and data
     * and does no further view searches.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView gif_viewer;
        WebView webview;
        ProgressBar mProgressBar;
        ImageView post_user_icon;
        TextView user_name, posted_on, post_name;
        CardView like_button;
        ImageView fav_button_icon, like_button_icon;
        CardView comment_button, view_in_3d_button;
        TextView like_count, comment_count;
        CardView share_button, addToFavButton;
        private CardView follow_button, following_button;
        ImageView model_info_button;
        private RelativeLayout follow_following_buttons;

        public CustomViewHolder(View itemView) {
            super(itemView);

            gif_viewer=itemView.findViewById(R.id.gif_viewer);
            mProgressBar=itemView.findViewById(R.id.viewer_progress);
            webview=itemView.findViewById(R.id.webview);
            post_user_icon=itemView.findViewById(R.id.post_user_icon);
            user_name=itemView.findViewById(R.id.user_name);
            posted_on=itemView.findViewById(R.id.posted_on);
            post_name=itemView.findViewById(R.id.post_name);
            like_button=itemView.findViewById(R.id.like_button);
            fav_button_icon=itemView.findViewById(R.id.fav_button_icon);
            like_button_icon =itemView.findViewById(R.id.like_button_icon);
            comment_button=itemView.findViewById(R.id.comment_button);
            like_count=itemView.findViewById(R.id.like_count);
            comment_count=itemView.findViewById(R.id.comment_count);
            share_button=itemView.findViewById(R.id.share_button);
            addToFavButton=itemView.findViewById(R.id.addToFavButton);
            view_in_3d_button = itemView.findViewById(R.id.view_in_3d_button);
            follow_following_buttons = itemView.findViewById(R.id.follow_following_buttons);
            follow_button = itemView.findViewById(R.id.follow_button);
            following_button = itemView.findViewById(R.id.following_button);
            model_info_button = itemView.findViewById(R.id.model_info_button);
            // Both follow buttons start hidden; setModelData shows exactly one of them only when
            // the post's user has a known following flag.
            following_button.setVisibility(View.GONE);
            follow_button.setVisibility(View.GONE);

        }


        /**
         * The click lambdas read the post's flags when clicked, not when bound, so a like that
         * succeeded earlier makes the next click on the same row send an unlike.
         */
        public void bind(Context context, final int position, final Content post, OnItemClickListener listener) {

            // The toggle direction comes from post.getLiked(); the icon and count only change once
            // the server call succeeds.
            like_button.setOnClickListener(v -> {
                if(post.getLiked())
                    DislikePost(post, like_count, like_button_icon);
                else
                    LikePost(post,like_count, like_button_icon);
            });

            // Follow and following are two separate buttons, and each success handler hides one
            // and shows the other.
            follow_button.setOnClickListener(v -> {

                FollowUser(post, follow_button, following_button);

            });

            following_button.setOnClickListener(v -> {

                UnFollowUser(post, follow_button, following_button);

            });

            // The only action delegated to the host; the clicked view is passed through as well.
            comment_button.setOnClickListener(v -> listener.onItemClick(position, post, v));

            share_button.setOnClickListener(v -> ShareModelDialog(post));

            // Like the like toggle, the current favourite flag on the post decides whether to add
            // or remove, and the icon changes only on success.
            addToFavButton.setOnClickListener(v->{
                if(post.getFavourite()) {
                    RemoveFromFavList(post, fav_button_icon);
                }
                else {
                    AddToFavourites(post, fav_button_icon);
                }
            });

            // Qualified with the outer instance because OpenInfoPanel is a private method of the
            // adapter, not of the holder.
            model_info_button.setOnClickListener(v->{

                PostViewAdapter.this.OpenInfoPanel(post);

            });

            // Does nothing when the post has no user, since the profile screen needs the user id,
            // name and photo URL as extras.
            post_user_icon.setOnClickListener(v->{

                if(post.getUser()!=null){
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("USER_ID", post.getUser().getId());
                    intent.putExtra("USER_NAME", post.getUser().getName());
                    intent.putExtra("USER_PHOTO_URL", post.getUser().getPhotoUrl());

                    context.startActivity(intent);
                }

            });

            // The USER-ID extra is added only when the post has a user, so the viewer activity may
            // receive just the model and post ids.
            view_in_3d_button.setOnClickListener(v->{
                Intent intent = new Intent(activity, CreativePostViewerActivity.class);
                intent.putExtra("MODEL-ID", post.getModelId());
                intent.putExtra("POST-ID", post.getId());
                if(post.getUser()!=null){
                    intent.putExtra("USER-ID", post.getUser().getId());
                }

                activity.startActivity(intent);
                // overridePendingTransition has to follow startActivity directly to replace the
                // default transition with the slide animations.
                activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);
            });

        }


        /**
         * Only the views whose data is present are updated; a null name, count, user, photo or
         * date leaves whatever the recycled view already showed.
         */
        void setModelData(Context context, Content content, String loggedInUserEmail){

            // Only Resources.NotFoundException is caught here; any other exception thrown while
            // binding propagates to RecyclerView.
            try{

                // The signed-in user's own posts hide the follow buttons and the favourite button;
                // the comparison ignores case, so differently cased copies of the same email still
                // match.
                if(content.getEmail().equalsIgnoreCase(loggedInUserEmail)){
                    follow_following_buttons.setVisibility(View.GONE);
                    addToFavButton.setVisibility(View.GONE);
                }
                else{
                    follow_following_buttons.setVisibility(View.VISIBLE);
                    addToFavButton.setVisibility(View.VISIBLE);
                }

                // When the user or the following flag is null, the follow buttons keep the state
                // they already had on this holder.
                if(content.getUser()!=null && content.getUser().getFollowing()!=null){
                    if(content.getUser().getFollowing()){
                        following_button.setVisibility(View.VISIBLE);
                        follow_button.setVisibility(View.GONE);
                    }
                    else{
                        following_button.setVisibility(View.GONE);
                        follow_button.setVisibility(View.VISIBLE);
                    }
                }

                // the model GIF takes precedence over the HQ GIF when present
                String GIF_URL = content.getHqGifUrl();
                if(content.getModelGifUrl()!=null)
                    GIF_URL=content.getModelGifUrl();
                // Logs the chosen URL with "" in front, so a null URL is logged as the text
                // "null".
                Util.LOG("GIF_URL : ", ""+GIF_URL);

                // DiskCacheStrategy.ALL stores both the downloaded data and the decoded result, so
                // scrolling back to a row can reuse the cached preview.
                Glide.with(context)
                        .load(GIF_URL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks only hide the progress bar and return false, which
                            // lets Glide go on to set the drawable or its error handling as usual.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                mProgressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                mProgressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(gif_viewer);

                if(content.getLiked()){
                    like_button_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.liked_icon));
                }else{
                    like_button_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.like_icon));
                }
                // Boolean.TRUE.equals treats a null favourite flag as not favourited without
                // unboxing null.
                fav_button_icon.setImageResource(Boolean.TRUE.equals(content.getFavourite()) ? R.drawable.fav_icon_1 : R.drawable.fav_icon_0);

                // "" + value turns counts and names into strings for setText; for example a like
                // count of 12 is shown as "12".
                if(content.getName()!=null)
                    post_name.setText(""+content.getName());
                if(content.getLikes()!=null)
                    like_count.setText(""+content.getLikes());
                if(content.getComments()!=null)
                    comment_count.setText(""+content.getComments());
                // The avatar is cropped to a circle; with no photo URL the image view keeps its
                // previous content.
                if(content.getUser()!=null) {
                    user_name.setText("" + content.getUser().getName());
                    if (content.getUser().getPhotoUrl() != null)
                        Glide.with(context).load(content.getUser().getPhotoUrl()).apply(RequestOptions.circleCropTransform()).into(post_user_icon);
                }
                if(content.getDate()!=null){
                    // The post date is converted to epoch milliseconds and shown as a relative
                    // time text.
                    posted_on.setText(FormatterUtil.getRelativeTimeSpanString(context, content.getDate().getTime()));
                }

            }catch (Resources.NotFoundException exp){
                exp.printStackTrace();
            }
        }

        /**
         * Sets up a WebView to run scripts and load the given URL, starting from an emptied cache.
         */
        private void WebViewInit(WebView web_view, String url){

            // Passing true clears the disk cache as well as memory, so the page is fetched anew.
            web_view.clearCache(true);


            WebSettings webSettings = web_view.getSettings();

            // Scripts, file access, DOM storage, databases and script-opened windows are enabled
            // so a script-driven page can run inside the view.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            web_view.getSettings().setAllowFileAccessFromFileURLs(true);
            web_view.getSettings().setAllowUniversalAccessFromFileURLs(true);
            web_view.setWebChromeClient(new WebChromeClient());
            web_view.getSettings().setSupportMultipleWindows(true);
            web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            web_view.getSettings().setDatabaseEnabled(true);
            web_view.getSettings().setDomStorageEnabled(true);
            web_view.getSettings().setUseWideViewPort(true);
            web_view.getSettings().setLoadWithOverviewMode(true);
            web_view.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Mixed content is refused, so an https page cannot load http resources in this view.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // A hardware layer keeps the view's rendering on the GPU.
            web_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            Util.LOG("ViewerURL : ", ""+url);
            web_view.loadUrl(url);

        }

    }

    /**
     * Shows a dialog with the post's name, date and model counts; nothing happens when post is
     * null.
     */
    private void OpenInfoPanel(Content post){

        if(post!=null) {

            // Inflated with a null root because the dialog provides the parent when setView
            // attaches it.
            final View infoLayout = LayoutInflater.from(activity).inflate(R.layout.post_info_dialog,null);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(infoLayout);

            final AlertDialog dialog=builder.create();
            // The dialog is not cancelable, so back presses and outside taps do nothing and the
            // close button is the only way out. A transparent ColorDrawable clears the window
            // background, so only the inflated layout is drawn.
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView modelName = infoLayout.findViewById(R.id.model_name);
            TextView date = infoLayout.findViewById(R.id.date);

            RelativeLayout model_details_layout = infoLayout.findViewById(R.id.details_layout);
            TextView vertices = infoLayout.findViewById(R.id.vertices);
            TextView edges = infoLayout.findViewById(R.id.edges);
            TextView faces = infoLayout.findViewById(R.id.faces);

            // Formats the post date as day/month/year with a 24-hour time; this path calls getDate
            // without the null check that setModelData uses.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            date.setText(""+dateFormat.format(post.getDate()));

            modelName.setText(""+post.getName());
            // When model details are present the details layout is made visible, and each count is
            // shown in thousands.
            if(post.getModelDetails()!=null) {
                model_details_layout.setVisibility(View.VISIBLE);
                Double originalVertexCount = post.getModelDetails().getOriginalVertexCount();
                Double originalEdgesCount = post.getModelDetails().getOriginalEdgesCount();
                Double originalFacesCount = post.getModelDetails().getOriginalFacesCount();
                // The count is divided by 1000 and given two decimals, so 2500 vertices becomes
                // "2.50 k" and 12340 becomes "12.34 k".
                vertices.setText(String.format("%.2f", (originalVertexCount/1000)) + " k");
                edges.setText(String.format("%.2f", (originalEdgesCount/1000)) + " k");
                faces.setText(String.format("%.2f", (originalFacesCount/1000)) + " k");
            }
            else{
                // Without model details the three fields show "NA"; the visibility of the details
                // layout is not changed on this path.
                vertices.setText("NA");
                edges.setText("NA");
                faces.setText("NA");
            }

            ImageView closeButton = infoLayout.findViewById(R.id.back_button_model_info);
            // Since the dialog is not cancelable, this close button is the only way to dismiss it.
            closeButton.setOnClickListener(v-> dialog.dismiss());

            dialog.show();
        }

    }

    /**
     * Shows a loader, asks the server to follow the post's author, and on success marks the user
     * as followed, swaps the buttons and shows a confirmation dialog.
     */
    private void FollowUser(Content post, CardView follow_button, CardView following_button) {
        try {

                Util.LOG("3D FEED: ", "----- >> Calling Follow user API  >>> POST ID " + post.getId());
                // The loader is dismissed in onNext, in onError and in the outer catch, which
                // covers every path that leaves this method with a loader showing.
                Util.showLoader(activity, "Loading..");

                // post.getUser() is used without a check, so a post without a user throws here and
                // the outer catch dismisses the loader.
                Observable<Response<JsonElement>> call = RestClient.getInstance().FollowUser(idToken, post.getUser().getId());
                // The network call runs on a new thread and results come back on the main thread,
                // which is where views may be changed.
                call.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Response<JsonElement>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Util.LOG("OnError:", e.getLocalizedMessage());
                                Util.dismissLoader();
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onNext(Response<JsonElement> response) {
                                try {
                                    // Dismissed before the status is checked, so an unsuccessful
                                    // response also closes the loader, with only a log of the
                                    // code.
                                    Util.dismissLoader();
                                    Util.LOG("3D FEED: ", "----- >> response code " + response.code());

                                    // Only a 2xx response changes local state; anything else
                                    // leaves the follow flag and buttons as they were.
                                    if (response.isSuccessful()) {
                                        Util.LOG("LOG", "" + response.body().toString());

                                        Toast.makeText(activity, "User Followed", Toast.LENGTH_SHORT).show();
                                        // Setting the flag on the shared user object means a
                                        // rebind of this row, or any other row sharing that
                                        // object, shows the following button.
                                        post.getUser().setFollowing(true);
                                        following_button.setVisibility(View.VISIBLE);
                                        follow_button.setVisibility(View.GONE);
                                        // The confirmation dialog is shown only after the local
                                        // state and buttons are updated.
                                        FollowSuccessAlert(post.getUser().getName());
                                    }
                                } catch (Exception e) {
                                    Util.dismissLoader();
                                    Util.LOG("error:", e.getLocalizedMessage());
                                }
                            }
                        });

        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissLoader();
        }
    }

    /**
     * Mirrors FollowUser for unfollowing, with a toast and no confirmation dialog.
     */
    private void UnFollowUser(Content post, CardView follow_button, CardView following_button) {
        try {

            Util.LOG("3D FEED: ", "----- >> Calling unfollow user API  >>> POST ID " + post.getId());
            Util.showLoader(activity, "Loading..");

            // The token comes first and the author's user id second, in the same order as the
            // follow call.
            Observable<Response<JsonElement>> call = RestClient.getInstance().UnFollowUser(idToken, post.getUser().getId());
            call.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                Util.dismissLoader();
                                Util.LOG("3D FEED: ", "----- >> unfollow response code " + response.code());

                                if (response.isSuccessful()) {
                                    Util.LOG("LOG", "" + response.body().toString());

                                    Toast.makeText(activity, "Unfollowed!", Toast.LENGTH_SHORT).show();
                                    // Clearing the flag makes later binds show the follow button
                                    // again.
                                    post.getUser().setFollowing(false);
                                    following_button.setVisibility(View.GONE);
                                    follow_button.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissLoader();
        }
    }

    /**
     * Reuses the shared alert layout as a confirmation with only one button; recipient is put into
     * the description text.
     */
    private void FollowSuccessAlert(String recipient){
        final View followSuccessLayout = LayoutInflater.from(activity).inflate(R.layout.alert_dialog,null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(followSuccessLayout);

        final AlertDialog dialog=builder.create();
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView)followSuccessLayout.findViewById(R.id.alert_title)).setText("Follow Success!");
        ((TextView)followSuccessLayout.findViewById(R.id.alert_description)).setText("You are now following "+recipient);
        CardView cancelButton = followSuccessLayout.findViewById(R.id.cancel_button);
        // The cancel button is hidden, so continue is the only way to close this non-cancelable
        // dialog.
        cancelButton.setVisibility(View.GONE);
        CardView continueButton = followSuccessLayout.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(v->{
            dialog.dismiss();

        });



        dialog.show();
    }

    /**
     * Asks the server to favourite the post and, on success, sets the flag and shows the filled
     * icon; there is no loader here.
     */
    private void AddToFavourites(Content post, ImageView fav_button_icon){

        // Unlike the follow calls, the post id comes before the token here.
        Observable<Response<JsonElement>> call = RestClient.getInstance().AddToFav(post.getId(),idToken);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("Error", "Error    "+e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try{
                            Util.LOG("Delete CODE2: ",""+response.code());
                            // A non-2xx response only logs its code; the icon and flag stay
                            // unchanged, so the user can tap again.
                            if(response.isSuccessful()) {
                                Toast.makeText(activity,"Added to favourites list.",Toast.LENGTH_SHORT).show();
                                post.setFavourite(true);
                                fav_button_icon.setImageResource(R.drawable.fav_icon_1);
                            }
                        }catch (Exception exp){
                            exp.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Reverse of AddToFavourites: on success the favourite flag is cleared and the empty icon
     * shown.
     */
    private void RemoveFromFavList(Content post, ImageView fav_button_icon){
        Observable<Response<JsonElement>> call = RestClient.getInstance().RemoveFromFav(post.getId(),idToken);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("Error", "Error    "+e.getLocalizedMessage());
                        Util.dismissLoader();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try{
                            // The loader is dismissed on both success and error.
                            Util.dismissLoader();
                            Util.LOG("CODE: ", " "+response.code());

                            if(response.isSuccessful()){
                                Toast.makeText(activity,"Removed from favourites list!",Toast.LENGTH_SHORT).show();
                                post.setFavourite(false);
                                fav_button_icon.setImageResource(R.drawable.fav_icon_0);
                            }

                        }catch (Exception exp){
                            exp.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Asks the server to like the post and, on success, raises the count by one locally instead of
     * reading it from the response.
     */
    private void LikePost(Content post, TextView likeCount, ImageView like_icon){

        Observable<Response<JsonElement>> call = RestClient.getInstance().LikePost(post.getId(),idToken);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("Error", "Error    "+e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try{
                            Util.LOG("Delete CODE2: ",""+response.code());
                            if(response.isSuccessful()){

                                Toast.makeText(activity,"Post liked",Toast.LENGTH_SHORT).show();

                                // For example a post with 7 likes shows 8, and the Content is
                                // updated so a later rebind also shows 8.
                                int likes = post.getLikes() + 1;
                                likeCount.setText("" + likes);
                                post.setLikes(likes);
                                like_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.liked_icon));
                                post.setLiked(true);

                            }
                        }catch (Exception exp){
                            exp.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Reverse of LikePost, without a toast: on success the count drops by one and the liked flag
     * is cleared.
     */
    private void DislikePost(Content post, TextView likeCount, ImageView like_icon){

        Observable<Response<JsonElement>> call = RestClient.getInstance().DisLikePost(post.getId(),idToken);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("Error", "Error    "+e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try{
                            Util.LOG("Delete CODE2: ",""+response.code());
                            if(response.isSuccessful()){

                                // For example 8 likes becomes 7; the new value is written to both
                                // the text view and the post.
                                int likes = post.getLikes() - 1;
                                likeCount.setText("" + likes);
                                like_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_icon));
                                post.setLikes(likes);
                                post.setLiked(false);
                            }
                        }catch (Exception exp){
                            exp.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Opens the post's model in an AR viewer through an ACTION_VIEW intent and shows a toast when
     * the post has no model URL.
     */
    public void ViewInAR(Content content){
        try {

            if(content.getModelUrl() != null){
                String model_Url = content.getModelUrl();
                if (model_Url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The model URL, the viewing mode, a link and the post title are added as
                    // query parameters, which encodes them for the URI.
                    intent.setData(Uri.parse("https://arvr.google.com/scene-viewer/1.0")
                            .buildUpon()
                            .appendQueryParameter("file", "" + model_Url)
                            .appendQueryParameter("mode", "ar_preferred")
                            .appendQueryParameter("link", "http://modelix.example")
                            .appendQueryParameter("title", "" + content.getName())
                            .build());
                    // setPackage limits the intent to that one package; if it is not installed,
                    // startActivity throws and the catch below only prints the stack trace.
                    intent.setPackage("com.google.ar.core");
                    activity.startActivity(intent);
                } else
                    Toast.makeText(activity, "Something went Wrong!!", Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(activity, "Something went Wrong. Try again later!", Toast.LENGTH_SHORT).show();
            }

        }
        catch(Exception exp){
            exp.printStackTrace();

        }


    }

    /**
     * Shows a confirmation dialog and, on confirm, sends a plain-text share intent containing a
     * viewer link built from the post's model id.
     */
    public void ShareModelDialog(Content content){
        final View share_model_dialog = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(share_model_dialog);

        final AlertDialog dialog=builder.create();
        // Not cancelable, so the dialog closes only through the share or cancel button.
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView)share_model_dialog.findViewById(R.id.alert_title)).setText("Share Post");
        ((TextView)share_model_dialog.findViewById(R.id.alert_description)).setText("Would you like to share the Modelix output? Share the model with others.");
        ImageView icon = share_model_dialog.findViewById(R.id.alert_icon);
        // The shared alert layout is reused, with its icon, title, description and continue label
        // replaced for sharing.
        icon.setImageResource(R.drawable.share_x);
        CardView share = share_model_dialog.findViewById(R.id.continue_button);
        TextView share_btn_txt = share_model_dialog.findViewById(R.id.continue_button_txt);
        share_btn_txt.setText("Share Now");
        share.setOnClickListener(v->{

            // The dialog is dismissed before the share intent starts, so it is gone when the user
            // comes back.
            dialog.dismiss();

            // The model id is appended as a query parameter; trim only removes whitespace at the
            // two ends of the whole string.
            String VIEWER_URL = ("https://modelix.example/viewer-v2/?modelId="+content.getModelId()).trim();
            Util.LOG("Share Link: ___ ",VIEWER_URL);
            String shareBody="Hey check out my 3d model built using Modelix app: "+VIEWER_URL+"\n\n"+"Check out the Modelix app on google play store: \nhttps://play.google.com/store/apps/details?id=com.example.modelix";

            Intent sendIntent=new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
            sendIntent.setType("text/plain");
            // ACTION_SEND with type text/plain lets the system offer every app that accepts shared
            // text.
            activity.startActivity(sendIntent);

        });
        // The cancel button just closes the dialog without sharing.
        CardView cancel = share_model_dialog.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(v-> dialog.dismiss());

        dialog.show();

    }

}
