/*
 * Shows one community post. The model's web viewer is loaded from MODEL-ID at once, under a
 * progress bar shown for a fixed time. With a POST-ID, it also fetches the post to fill in its
 * name, author name and avatar, and sends a view count keyed by device id. Both calls run on a new
 * thread and deliver to the main thread. The fetched post then feeds the details button, and its
 * author replaces the USER-ID used by the profile button.
 */
package com.pelvera.ai.community;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.activities.RewardedModelViewerActivity;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.creatives.PostDetailsActivity;
import com.pelvera.ai.creatives.pojo.Content;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * Shows one community post: its model in the web viewer (MODEL-ID), the post's name and author
 * (POST-ID), and hands on to the post's details and the author's profile (USER-ID until the
 * post is fetched; a notification's USER-ID is who acted, so the fetched post's user wins).
 */
public class CreativePostViewerActivity extends AppCompatActivity {

    /**
     * modelId is appended to this in onCreate, and WebViewInit then adds "&arNotSupported=true".
     */
    String root_url = "https://modelhub.example/viewer/?modelId=";

    Context context;
    SharedPreferences prefs;
    String idToken;
    String modelId, postId, userId;
    String model_url;
    /**
     * Stays null until GetPost parses a successful reply. OpenPostDetails adds the name and model
     * URL only once it is set.
     */
    Content post = null;

    WebView webView;
    ProgressBar viewer_progress;
    TextView model_name_txt, user_name;
    ImageView post_user_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creative_post_viewer);
        // Keeps the display awake while this screen shows the model.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Null when no token is stored; it is passed to GetPost unchanged.
        idToken = prefs.getString("ID_TOKEN", null);

        modelId = getIntent().getStringExtra("MODEL-ID");
        postId = getIntent().getStringExtra("POST-ID");
        userId = getIntent().getStringExtra("USER-ID");

        model_name_txt = findViewById(R.id.model_name);
        user_name = findViewById(R.id.user_name);
        post_user_icon = findViewById(R.id.post_user_icon);
        viewer_progress = findViewById(R.id.viewer_progress);
        webView = findViewById(R.id.webview);

        // String concatenation turns a missing MODEL-ID into a URL ending in "null".
        model_url = root_url + modelId;
        Util.LOG("Model URL: ", "post : " + postId + " >>> " + model_url);
        WebViewInit();

        // Without POST-ID neither call is made: the name and author stay as in the layout, and the
        // profile button relies only on USER-ID.
        if (postId != null) {
            GetPost();
            ViewPost();
        }
    }

    private void WebViewInit() {
        // Uses the same WebView setup as the rewarded model viewer before any URL is loaded.
        RewardedModelViewerActivity.SetUpViewer(webView);
        String finalViewerUrl = model_url.trim() + "&arNotSupported=true";
        Util.LOG("ViewerURL : ", "" + finalViewerUrl);
        webView.loadUrl(finalViewerUrl);
        // The loader hides after 8000 ms whether or not the page has finished loading.
        ShowLoader(8000);
    }

    /**
     * Fetches the post for its name and author. The details and profile buttons use what it
     * brings back.
     */
    private void GetPost() {
        RestClient.getInstance().GetPost(postId, idToken)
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
                                // The body is turned back into a JSON string and parsed as
                                // Content. A parse failure goes to the catch below and leaves post
                                // as it was.
                                post = new Gson().fromJson(response.body().toString(), Content.class);
                                if (post.getName() != null) {
                                    model_name_txt.setText(post.getName());
                                }
                                if (post.getUser() != null) {
                                    // The post's author replaces the USER-ID extra, which for a
                                    // notification names whoever acted.
                                    userId = post.getUser().getId();
                                    // Prepending "" shows a missing name as "null" instead of
                                    // failing setText.
                                    user_name.setText("" + post.getUser().getName());
                                    if (post.getUser().getPhotoUrl() != null) {
                                        Glide.with(context).load(post.getUser().getPhotoUrl())
                                                .apply(RequestOptions.circleCropTransform()).into(post_user_icon);
                                    }
                                }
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
    }

    /**
     * Counts one view of the post; the reply is only logged.
     */
    private void ViewPost() {
        // The view is keyed by the device id, not by the user's token, and the reply only gets its
        // status code logged.
        RestClient.getInstance().ViewPost(postId, Util.getDeviceId(getContentResolver()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        Util.LOG("VIEW POST: ", "" + response.code());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("OnError:", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void OpenPostDetails(View view) {
        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.putExtra("POST_ID", postId);
        intent.putExtra("MODEL_ID", modelId);
        if (post != null) {
            intent.putExtra("MODEL_NAME", post.getName());
            intent.putExtra("MODEL_URL", post.getModelUrl());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.exit_left);
    }

    public void OpenUserProfile(View view) {
        // Without a USER-ID extra and before any post has loaded, the tap does nothing.
        if (userId != null) {
            Intent intent = new Intent(context, UserProfileActivity.class);
            intent.putExtra("USER_ID", userId);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.exit_left);
        }
    }

    private void ShowLoader(int delay) {
        viewer_progress.setVisibility(View.VISIBLE);
        // The Handler is bound to the main looper, so hiding the bar runs on the UI thread after
        // the delay.
        new Handler().postDelayed(() -> viewer_progress.setVisibility(View.GONE), delay);
    }

    public void OnClickBack(View view) {
        GoBackToPreviousPage();
    }

    @Override
    public void onBackPressed() {
        GoBackToPreviousPage();
    }

    private void GoBackToPreviousPage() {
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
