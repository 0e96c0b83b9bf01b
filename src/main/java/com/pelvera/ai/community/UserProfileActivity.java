/*
 * Shows another user's public profile: name, bio, photo, counts and a grid of posts, along with
 * follow and unfollow buttons and a hidden overlay holding followers and following tabs. onCreate
 * reads the ID token from preferences and the user ID from the intent, binds the views, and
 * fetches the profile when the ID is non-null. The parsed profile fills the header and the post
 * grid and decides which follow button is visible. Until the profile arrives it stays null, and
 * the follow, unfollow and list actions either toast or do nothing. Follow and unfollow each make
 * one REST call and swap the two buttons on success. Opening a list shows the overlay and rebuilds
 * the pager and tab mediator with the chosen tab selected.
 */
package com.pelvera.ai.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.adapters.PostListAdapter;
import com.pelvera.ai.community.fragments.UserFollowersFragment;
import com.pelvera.ai.community.fragments.UserFollowingFragment;
import com.pelvera.ai.creatives.pojo.Post;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate before InitUI, which needs it for the grid layout manager; it is
     * also used for toasts, Glide and the post adapter.
     */
    Context context;
    TextView user_name,user_bio,user_upload_count;
    ImageView user_profile_pic;
    CardView follow_button,following_button;
    TextView follow_following_txt;
    TextView follower_count,following_count;
    LinearLayout user_follower_card,user_following_card,user_upload_card;
    private RecyclerView posts_recycler_view;
    private PostListAdapter postListAdapter;
    String userId;
    public String idToken;
    private SharedPreferences prefs;
    /**
     * Null until GetUserDetails parses a successful reply; the click handlers, OpenFollowerList
     * and OpenFollowingList all check it before acting.
     */
    public UserProfile profile = null;
    private RelativeLayout follower_following_layout;
    private ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Kept so that the next UpdateUI can detach the previous mediator before it builds a new one.
     */
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Page to select when the overlay opens: OpenFollowerList sets 0 and OpenFollowingList sets 1.
     */
    int tabPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        context = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        idToken = prefs.getString("ID_TOKEN", null);

        // The intent must carry extras. A null USER_ID skips the fetch, so profile stays null and
        // the follow buttons and list openers do nothing.
        userId = getIntent().getExtras().getString("USER_ID");
        Util.LOG("USER-ID",userId);

        // Views are bound and context is already set before the request starts, because the
        // request's callbacks write into these views.
        InitUI();

        if (userId != null){
            GetUserDetails(userId);
        }

        // This only looks up the pager and tab layout; they get an adapter later, in UpdateUI,
        // when a list is opened.
        InitFollowerFollowingUI();

    }

    private void GetUserDetails(String userID) {

        try {

            // The loader is closed at the start of onNext and in onError, so every reply closes
            // it.
            Util.showLoader(this,"loading..");

            RestClient.getInstance().GetPublicProfile(idToken,userID)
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
                                // A non-successful reply leaves profile null, so the buttons and
                                // list openers keep refusing to act.
                                if (response.isSuccessful()) {
                                    String jsonData = response.body().toString();
                                    Util.LOG("LOG", "" + jsonData);

                                    profile = new Gson().fromJson(jsonData, UserProfile.class);
                                    UpdateProfileUI(profile);

                                    // The parsed post list is handed to the adapter as it is;
                                    // setting the adapter on the grid triggers the fall-down
                                    // layout animation.
                                    ArrayList<Post> aiPostsList = profile.getPosts();

                                    postListAdapter = new PostListAdapter(aiPostsList, context,idToken);
                                    posts_recycler_view.setAdapter(postListAdapter);

                                    SharedPreferences sharedPreferences =
                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    // Objects.equals is null-safe. If both emails are null they
                                    // count as equal, so neither button is changed, just as on the
                                    // user's own profile.
                                    String email = sharedPreferences.getString("USER_EMAIL", null);

                                    // Follow buttons are only shown on other users' profiles
                                    if (!Objects.equals(profile.getProfile().getEmail(), email)) {

                                        // Afterwards exactly one of the two buttons is visible,
                                        // chosen by profile.getFollowing().
                                        if (profile.getFollowing()) {
                                            following_button.setVisibility(View.VISIBLE);
                                            follow_button.setVisibility(View.GONE);
                                        } else {
                                            following_button.setVisibility(View.GONE);
                                            follow_button.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                // Catches errors from parsing or UI updates; any views already
                                // filled before the error keep their new values.
                                Util.LOG("error:", e.getLocalizedMessage());
                                Util.dismissLoader();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e){
            // Only catches errors thrown while building or subscribing to the request; errors from
            // the request itself arrive in onError.
            e.printStackTrace();
        }


    }

    private void UpdateProfileUI(UserProfile profile){

        user_name.setText(profile.getProfile().getUserName());
        // When the bio is null, the view keeps the text it already had.
        if (profile.getProfile().getBio() != null){
            user_bio.setText(profile.getProfile().getBio());
        }
        // Prefixing the numbers with "" turns them into strings. setText(int) would instead treat
        // the number as a string resource ID.
        user_upload_count.setText(""+profile.getTotalPosts());
        follower_count.setText(""+profile.getTotalFollowers());
        following_count.setText(""+profile.getTotalFollowing());

        // The photo is loaded with Glide and cropped to a circle; a null URL leaves the layout's
        // default image in place.
        if (profile.getProfile().getPhotoUrl() != null){
            Glide.with(context)
                    .load(profile.getProfile().getPhotoUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(user_profile_pic);
        }

        if (profile.getProfile().getUserName() != null){
            user_name.setText(""+profile.getProfile().getUserName());
        }
        if (profile.getProfile().getPhotoUrl() != null){
            Glide.with(this)
                    .load(profile.getProfile().getPhotoUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(user_profile_pic);
        }

    }

    private void InitUI(){

        user_name = findViewById(R.id.user_name);
        user_profile_pic = findViewById(R.id.user_profile_pic);
        user_bio = findViewById(R.id.user_bio);
        follow_button = findViewById(R.id.follow_button);
        following_button = findViewById(R.id.following_button);
        follow_following_txt = findViewById(R.id.follow_following_txt);
        user_upload_card = findViewById(R.id.user_upload_card);
        user_following_card = findViewById(R.id.user_following_card);
        user_follower_card = findViewById(R.id.user_follower_card);

        follower_count = findViewById(R.id.follower_count);
        following_count = findViewById(R.id.following_count);
        user_upload_count = findViewById(R.id.user_upload_count);

        posts_recycler_view = findViewById(R.id.posts_recycler_view);
        // Sets a two-column vertical grid. The layout animation plays on the items when an adapter
        // is set.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        posts_recycler_view.setLayoutManager(gridLayoutManager);
        LayoutAnimationController animationController =
                AnimationUtils.loadLayoutAnimation(posts_recycler_view.getContext(), R.anim.layout_fall_down);
        posts_recycler_view.setLayoutAnimation(animationController);

        follower_following_layout = findViewById(R.id.follower_following_layout);
        // The overlay stays hidden until OpenFollowerList or OpenFollowingList shows it.
        follower_following_layout.setVisibility(View.GONE);

        // Taps made before the profile has loaded only show a toast, because FollowUser needs
        // profile.getProfile().getId().
        follow_button.setOnClickListener(view -> {
            if (profile != null){
                FollowUser();
            }else{
                Toast.makeText(context,"Profile now found. Please try again!",Toast.LENGTH_SHORT).show();
            }
        });

        following_button.setOnClickListener(view -> {
            if (profile != null){
                UnFollowUser();
            }else{
                Toast.makeText(context,"Profile now found. Please try again!",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends a follow request for the loaded profile's id. On success it swaps the buttons to show
     * the following state; the follower counts are not refreshed.
     */
    private void FollowUser(){

        try {

            Util.showLoader(this,"Loading..");
            RestClient.getInstance().FollowUser(idToken,profile.getProfile().getId())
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
                                if (response.isSuccessful()) {
                                    String jsonData = response.body().toString();
                                    Util.LOG("LOG", "" + jsonData);
                                    Toast.makeText(context,"User Followed",Toast.LENGTH_SHORT).show();

                                    following_button.setVisibility(View.VISIBLE);
                                    follow_button.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                Util.dismissLoader();
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            Util.dismissLoader();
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
     * Sends an unfollow request for the loaded profile's id. On success it shows the follow button
     * again; the counts are left unchanged.
     */
    private void UnFollowUser(){

        try {

            Util.showLoader(this,"Loading..");
            RestClient.getInstance().UnFollowUser(idToken,profile.getProfile().getId())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                // The loader is closed first, so an error later in this block
                                // still leaves it closed.
                                Util.dismissLoader();
                                if (response.isSuccessful()) {
                                    String jsonData = response.body().toString();
                                    Util.LOG("LOG", "" + jsonData);
                                    Toast.makeText(context,"Unfollowed!",Toast.LENGTH_SHORT).show();

                                    following_button.setVisibility(View.GONE);
                                    follow_button.setVisibility(View.VISIBLE);

                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            Util.dismissLoader();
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
    public void onBackPressed() {
        GoToPreviousPage();
    }

    public void OnCLickBack(View v){
        GoToPreviousPage();
    }

    /**
     * The back key and OnCLickBack both end here. The slide animations are applied right after
     * finish.
     */
    private void GoToPreviousPage(){
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void InitFollowerFollowingUI() {

        viewPager = findViewById(R.id.viewPagerProfile);
        tabLayout = findViewById(R.id.tabLayoutProfile);

    }

    /**
     * Opens the overlay on the Followers page (index 0); does nothing until the profile has
     * loaded.
     */
    public void OpenFollowerList(View v) {

        if (profile != null) {
            follower_following_layout.setVisibility(View.VISIBLE);
            tabPosition = 0;
            ShowFollowingFollowers();
        }
    }

    /**
     * Opens the overlay on the Following page (index 1); does nothing until the profile has
     * loaded.
     */
    public void OpenFollowingList(View v) {

        if (profile != null) {
            follower_following_layout.setVisibility(View.VISIBLE);
            tabPosition = 1;
            ShowFollowingFollowers();
        }
    }

    public void CloseFollowerFollowingPage(View v) {
        follower_following_layout.setVisibility(View.GONE);
    }

    /**
     * The lambda passed to runOnUiThread, including the 200 ms sleep, runs on the main thread. So
     * UpdateUI runs only after that pause, after the overlay has been made visible.
     */
    public void ShowFollowingFollowers(){
        new Thread(() -> {

            runOnUiThread(() -> {
                try {
                    Thread.sleep(200);

                    UpdateUI();

                }catch (Exception e){
                    e.printStackTrace();
                }
            });

        }).start();
    }

    private void UpdateUI(){

        // A new adapter and mediator are created each time a list is opened, after the previous
        // mediator and tab listener are detached. The mediator rebuilds the tabs from the
        // adapter's two items and labels them: 0 is Followers, any other position is Following.
        if (tabLayoutMediator != null) tabLayoutMediator.detach();
        tabLayout.clearOnTabSelectedListeners();
        viewPager.setAdapter(new ViewPagerAdapter(this));
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> {
                    if (position == 0) {
                        tab.setText("Followers");
                    } else {
                        tab.setText("Following");
                    }
                });
        // attach builds one tab for each of the adapter's two items through the callback above,
        // and keeps tabs and pages in sync in both directions.
        tabLayoutMediator.attach();


        // Every callback of this listener is empty; the syncing of tabs and pages comes from the
        // mediator.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Runs after attach, so that both tabs exist when tabPosition, which is 0 or 1, is
        // selected.
        selectPage(tabPosition);

    }

    /**
     * Provides two pages tied to the activity: position 0 gives UserFollowersFragment and any
     * other position gives UserFollowingFragment.
     */
    public class ViewPagerAdapter extends FragmentStateAdapter {

        public ViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            if (position == 0) {
                return new UserFollowersFragment();
            } else {
                return new UserFollowingFragment();
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * setScrollPosition moves the tab indicator to pageIndex at once; setCurrentItem then moves
     * the pager, and the attached mediator selects the matching tab.
     */
    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0, true);
        viewPager.setCurrentItem(pageIndex);
    }

}
