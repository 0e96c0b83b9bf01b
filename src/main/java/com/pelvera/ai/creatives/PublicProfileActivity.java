/*
 * Shows another user's public profile as read-only. onCreate hides the edit button and sets up a
 * two-column animated grid, and it calls GetPublicProfile only when a "userId" extra is present.
 * That request, sent with the stored ID token, is parsed into UserProfile. UpdateProfileUI then
 * fills the name, bio, totals and circular photo, and the profile's posts are bound to a new
 * PostListAdapter. Network work runs on a new thread, and results come back on the main thread,
 * where the views are updated.
 */
package com.pelvera.ai.creatives;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.adapters.PostListAdapter;
import com.pelvera.ai.creatives.pojo.Post;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Response;

public class PublicProfileActivity extends AppCompatActivity {

    private static final String TAG = "PublicProfileActivity";
    private Context context;
    private SharedPreferences prefs;

    private ImageView imageView;
    private TextView user_name;
    private TextView postsCounts ;
    private TextView likesCounts;
    private TextView commentsCounts;
    private TextView bioTxt;
    private RecyclerView posts_recycler_view;
    // The adapter.
    private PostListAdapter postListAdapter;

    /**
     * Taken from the intent, then replaced by the server's profile id after a successful load.
     */
    private String userId = null;


    /**
     * Read once in onCreate and sent with the profile request.
     */
    String idToken=null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_profile);
            context=this;
            //Getting shared preferences...
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            idToken = prefs.getString("ID_TOKEN", null);

            imageView = findViewById(R.id.userProfilePic);
            user_name = findViewById(R.id.user_name);
            bioTxt= findViewById(R.id.bioTxt);

            postsCounts = findViewById(R.id.postsCounts);
            likesCounts = findViewById(R.id.likesCounts);
            commentsCounts = findViewById(R.id.commentsCounts);

            posts_recycler_view  = findViewById(R.id.posts_recycler_view);
            CardView profile_edit_button = findViewById(R.id.profile_edit_button);

            // hide the edit profile button
            profile_edit_button.setVisibility(View.GONE);


            // Posts are laid out in a fixed two-column grid.
            int numberOfColumns = 2;
        // Vertical scrolling, not reversed, so posts fill row by row from the top.
        GridLayoutManager manager =  new GridLayoutManager(context, numberOfColumns, GridLayoutManager.VERTICAL, false);
            //Setting the number of columns in recycler view
            posts_recycler_view.setLayoutManager(manager);
            //Setting the layout animation for the grid recycler view
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(posts_recycler_view.getContext(), R.anim.layout_fall_down);
            //Setting the layout animation controller to recycler view
            posts_recycler_view.setLayoutAnimation(controller);

            // Reads the "userId" extra. Without it nothing is fetched and the screen stays at its
            // layout defaults.
            //get the id of the user of the post
            userId = getIntent().getStringExtra("userId");
            // Without a user id, no request is made and the views keep their layout defaults.
            if (userId != null) {
                GetPublicProfile();
            }

    }

    /**
     * Public handler that takes a View and closes the screen with the slide animation.
     */
    public void GoBackFromProfile(View view) {
        GoToPreviousPage();
    }
    private void GoToPreviousPage() {
        finish();
        // Called after finish so the slide animations apply to this exit.
        overridePendingTransition( R.anim.slide_in, R.anim.slide_out);
    }

    private void GetPublicProfile() {

        try{
            // Arguments are passed token first, then user id.
            RestClient.getInstance()
                    .GetPublicProfile(idToken,userId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> jsonElementResponse) {

                            try{
                                // Non-2xx responses are ignored without logging, and the screen
                                // keeps its defaults.
                                if (jsonElementResponse.isSuccessful()) {
                                    String json = jsonElementResponse.body().toString();
                                    Util.LOG("LOG", "" + json);

                                    UserProfile userProfile = new Gson().fromJson(json, UserProfile.class);

                                    //setting state of the ui based on profile details from the api...
                                    UpdateProfileUI(userProfile);

                                    // The posts list from the response is passed straight to the
                                    // adapter; a new adapter replaces any earlier one on each
                                    // successful load.
                                    ArrayList<Post> postsList = userProfile.getPosts();

                                    //Creating an object of PostListAdapter class to bind the data with UI.
                                    postListAdapter = new PostListAdapter(postsList,PublicProfileActivity.this, prefs.getString("ID_TOKEN", null));
                                    //Binding the adapter to recycler view.
                                    posts_recycler_view.setAdapter(postListAdapter);
                                    // If the response has no profile object, this line and
                                    // UpdateProfileUI throw, and the catch below logs it.
                                    userId = userProfile.getProfile().getId();

                                }
                            }catch (Exception e){
                                // Failures while parsing or binding are only logged; the user sees
                                // no message.
                                Util.LOG("error:", e.getLocalizedMessage());

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport-level failures are only logged.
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
     * Writes name, bio and the three totals from the parsed profile; a total such as 7 is shown as
     * "7".
     */
    private void UpdateProfileUI(UserProfile userProfile) {

        Integer totalPosts = userProfile.getTotalPosts();
        Integer totalLikes = userProfile.getTotalLikes();
        Integer totalComments = userProfile.getTotalComments();

        user_name.setText(userProfile.getProfile().getUserName());
        bioTxt.setText(userProfile.getProfile().getBio());
        postsCounts.setText(""+totalPosts);
        likesCounts.setText(""+totalLikes);
        commentsCounts.setText(""+totalComments);

        // Loaded only when a photo URL is present and cropped to a circle; otherwise the view
        // keeps its layout image.
        if (userProfile.getProfile().getPhotoUrl() != null){
            Glide.with(context)
                    .load(userProfile.getProfile().getPhotoUrl()) //URL/uri of the photo
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }

    }

}
