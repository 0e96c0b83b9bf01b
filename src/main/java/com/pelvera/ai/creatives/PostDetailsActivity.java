/*
 * Shows one community post fetched by its id, and lets the post's owner delete it. onCreate reads
 * the post id and model fields from the launching intent and the stored ID token, then
 * getPostDetails requests the post, parses it into Content and passes it to setPostDetails to fill
 * the views. The delete layout is made visible only when the stored user email matches the post's
 * email, ignoring case. OnClickDeletePost opens a confirmation dialog, and its DELETE button runs
 * DeletePostCall. postId and idToken are fields set in onCreate and read by both network calls,
 * which run on a new thread and deliver results on the main thread, where the views are touched.
 */
package com.pelvera.ai.creatives;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.CreativePostViewerActivity;
import com.pelvera.ai.creatives.pojo.Content;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Response;

public class PostDetailsActivity extends AppCompatActivity {

    Toolbar toolbar;


    Context context;
    SharedPreferences prefs;
    /**
     * Read from the default shared preferences under "ID_TOKEN" and may be null; it is sent with
     * both the fetch and the delete request.
     */
    private String idToken;
    /**
     * Stays null when the intent has no POST_ID, and then nothing is fetched and the 3D button
     * gets no listener.
     */
    String postId = null;


    ImageView model_view, like_button, comment_button;
    TextView modelName,like_count, comment_count, view_count,creationDate;
    ProgressBar mProgressBar;
    /**
     * Copied from intent extras; _modelId decides whether the 3D viewer can be opened.
     */
    String _modelId, _modelName,_modelUrl;
    CardView view_in_3d_button;
    /**
     * Visibility is set by the ownership check in getPostDetails; if no email is stored, the
     * layout keeps its XML default.
     */
    LinearLayout delete_button_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        context = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Post Details");
        //setting up the tool bar
        setSupportActionBar(toolbar);
        //set back button title color to white...
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        //Getting shared preferences...
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read once here, so both requests use the token that was stored when the activity was
        // created.
        idToken = prefs.getString("ID_TOKEN", null);
        //display the back button on toolbar...
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //getting view
        like_button = findViewById(R.id.like_button);
        comment_button = findViewById(R.id.comment_button);
        model_view =  findViewById(R.id.model_view);
        modelName  =  findViewById(R.id.modelName);
        creationDate =  findViewById(R.id.creationDate);
        mProgressBar = findViewById(R.id.progressBar);
        like_count = findViewById(R.id.like_count);
        comment_count = findViewById(R.id.comment_count);
        view_count = findViewById(R.id.view_count);
        view_in_3d_button = findViewById(R.id.view_in_3d_button);
        delete_button_layout = findViewById(R.id.delete_button_layout);


        // The launching intent must carry extras. POST_ID decides whether anything loads; the
        // MODEL_ID is only forwarded to the 3D viewer, with the post id.
        Bundle bundle = getIntent().getExtras();
        //get the intent values and post Id
        postId = bundle.getString("POST_ID");
        // Incoming keys use underscores, but the extras forwarded to the viewer below use hyphens
        // ("MODEL-ID", "POST-ID").
        _modelId = bundle.getString("MODEL_ID");
        _modelName = bundle.getString("MODEL_NAME");
        _modelUrl = bundle.getString("MODEL_URL");
        

        // The listener is attached only here, so without a post id a tap on the 3D button does
        // nothing.
        if (postId != null){
            getPostDetails();

            view_in_3d_button.setOnClickListener(v->{
                // Checked at tap time; with a null model id the tap is ignored.
                if (_modelId!=null){
                    Intent intent = new Intent(context, CreativePostViewerActivity.class);
                    intent.putExtra("MODEL-ID", _modelId);
                    intent.putExtra("POST-ID", postId);
                    //start the activity to view model in 3D
                    context.startActivity(intent);
                }
            });

        }

    }

    private void getPostDetails() {

        try{
            RestClient.getInstance()
                    .GetPost(postId,idToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> jsonElementResponse) {

                            try{
                                // isSuccessful covers 2xx status codes; the body JsonElement is
                                // serialized again with toString so Gson can map it into Content.
                                if (jsonElementResponse.isSuccessful()) {
                                    String json = jsonElementResponse.body().toString();
                                    Util.LOG("LOG", "" + json);

                                    Content content = new Gson().fromJson(json, Content.class);
                                    // Gson returns null for a JSON null body, and then the screen
                                    // keeps its layout defaults.
                                    if(content != null) {
                                        //get the user email from shared preferences
                                        String userEmail = prefs.getString("USER_EMAIL", null);
                                        if (userEmail!=null) {
                                            if (userEmail.equalsIgnoreCase(content.getEmail())){
                                                //show the delete button only if this post is created by me...
                                                delete_button_layout.setVisibility(View.VISIBLE);
                                            }else {
                                                //hide the delete button
                                                delete_button_layout.setVisibility(View.GONE);
                                            }
                                        }
                                        //set the details on the page...
                                        setPostDetails(PostDetailsActivity.this,content);
                                    }
                                } else {
                                    // The error body is expected to be a JSON object with a
                                    // "message" key; the toast shows that message followed by "
                                    // !!". A body that is not JSON, or has no such key, throws and
                                    // lands in the catch below.
                                    JSONObject jsonObject = new JSONObject(jsonElementResponse.errorBody().string());
                                    Toast.makeText(PostDetailsActivity.this, jsonObject.get("message") + " !!", Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                // Failures while parsing or filling the views are only logged; the
                                // user sees no message and the spinner state is left as it was.
                                Util.LOG("error:", e.getLocalizedMessage());

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport-level failures arrive here and are only logged.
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

    /**
     * Expects a non-null content; it shows the spinner, starts the image load, and writes only the
     * fields the server sent.
     */
    public void setPostDetails(Context context, Content content) {

        mProgressBar.setVisibility(View.VISIBLE);
        String hqGifUrl = content.getHqGifUrl();
        // The model GIF is preferred; the HQ GIF is used only when the model GIF URL is null, so
        // an empty string is still passed to Glide.
        String url = content.getModelGifUrl() != null ? content.getModelGifUrl(): hqGifUrl;

        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, so
        // reopening the same post can skip the download.
        Glide.with(context)
                .load(url) //URL/uri of the photo
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The spinner is hidden on failure as well as on success, so it never
                        // stays spinning after the request ends.
                        mProgressBar.setVisibility(View.GONE);
                        return false; // important to return false so the error placeholder can be placed
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        mProgressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the drawable into model_view itself.
                        return false;
                    }
                })
                .into(model_view);

        // Only switches to the liked icon; an unliked post keeps the icon from the layout.
        if(content.getLiked()){
            like_button.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_01));
        }

        // Each field is written only when present; otherwise the view keeps its layout text.
        if(content.getName() != null){
            modelName.setText(""+content.getName());
        }
        if(content.getLikes() != null){
            // Counts get a space on each side, e.g. 12 becomes " 12 ".
            like_count.setText(" "+content.getLikes()+" ");
        }
        if(content.getComments() != null){
            comment_count.setText(" "+content.getComments()+" ");
        }
        if(content.getViews() != null){
            view_count.setText(" "+content.getViews()+" ");
        }
        if(content.getDate() != null){
            // Day/month/year with a 24-hour clock, in the device's default locale and time zone.
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            creationDate.setText(df.format(content.getDate()));
        }

    }

    /**
     * Public handler that takes a View; it only opens the confirmation dialog.
     */
    public void OnClickDeletePost(View view) {
        //show the delete popup....
        ShowDeletePopup();
    }

    private  void ShowDeletePopup(){
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);


        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialogLayout.findViewById(R.id.alert_title);
        alert_title.setText("Delete Post");
        TextView alert_description = dialogLayout.findViewById(R.id.alert_description);
        alert_description.setText("Would you like to Delete this post ? This can not be undone!");
        CardView continueButton = dialogLayout.findViewById(R.id.continue_button);
        TextView continueButtonText= dialogLayout.findViewById(R.id.continue_button_txt);
        continueButtonText.setText("DELETE");

        // The dialog is dismissed before the request starts; the result is handled later in
        // DeletePostCall's observer.
        continueButton.setOnClickListener(v1 -> {
            //delete the post
            dialog.dismiss();
            // call the delete post api..
            DeletePostCall();
        });

        CardView cancelButton = dialogLayout.findViewById(R.id.cancel_button);
        // Cancel only dismisses; setCancelable(true) also lets back or an outside tap close the
        // dialog.
        cancelButton.setOnClickListener(v -> {
            //cancel the popup
            dialog.dismiss();
        });

        dialog.show();


    }

    /**
     * Sends the delete for the current postId with the stored token; on success it replaces the
     * whole task with the profile screen.
     */
    private void DeletePostCall() {
        // call the delete post api here...

        RestClient.getInstance()
                .DeletePost(postId,idToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<JsonElement> jsonElementResponse) {
                        try {
                            Util.LOG("Delete CODE2: ", ""+jsonElementResponse.code());
                            if(jsonElementResponse.isSuccessful()) {
                                Toast.makeText(context, "Post deleted successfully.", Toast.LENGTH_SHORT).show();
                                // take the intent to my profile page
                                Intent intent=new Intent(PostDetailsActivity.this, CommunityProfileActivity.class);
                                // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot
                                // return to the deleted post.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();

                            } else {
                                // Non-2xx responses get a generic toast; the error body is not
                                // read here.
                                Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("Error", "Error    "+e.getLocalizedMessage());
                        // Transport failures show the same generic toast as a failed status.
                        Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onComplete() {

                    }
                });

    }


    // close this page with the slide animation
    private void GoBackToPreviousPage() {
        finish();
        // Called after finish so the slide animations apply to this exit.
        overridePendingTransition( R.anim.slide_in, R.anim.slide_out);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // android.R.id.home is the toolbar up arrow enabled in onCreate.
            case android.R.id.home:
                // click on the toolbar back button
                GoBackToPreviousPage();
                break;
        }
        // The superclass result is returned even when the up arrow was handled.
        return super.onOptionsItemSelected(item);
    }



}
