/*
 * Builds the home feed screen once its view exists, but starts network work only when a stored ID
 * token is found. It then sends three independent requests: one for the profile photo, one for
 * followed accounts shown in a horizontal story row, and one for the first page of feed posts.
 * Each request runs on a new thread and delivers its result on the main thread, where Gson parses
 * the JSON body. Feed pages pile up in one shared list that is bound to a fresh adapter after
 * every page. Scrolling the outer scroll view to its bottom asks for the next page until the
 * server's page count is reached.
 */
package com.pelvera.ai.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.activities.ScanActivity;
import com.pelvera.ai.community.adapters.CommunityPostAdapter;
import com.pelvera.ai.community.adapters.StoryAdapter;
import com.pelvera.ai.community.pojo.Feed;
import com.pelvera.ai.community.pojo.FeedList;
import com.pelvera.ai.community.pojo.Following;
import com.pelvera.ai.community.pojo.FollowingFollowers;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Response;

public class HomeFragment extends Fragment {


    /**
     * Takes no arguments and puts nothing in a bundle, because all setup happens in onViewCreated.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /* **************************************
     *********** GLOBAL VARIABLES ***********
     * ************************************* */

    private String idToken = null;
    /**
     * Read from the content resolver through Util and sent with every feed page request.
     */
    private String deviceId = null;
    /**
     * Set from the GetProfile response and read only there to pick the photo URL.
     */
    private UserProfile userProfile = null;

    private RecyclerView story_recycler_view;
    RecyclerView postsRecyclerView;
    private ImageView  scan_button,grid_layout_selection;
    /**
     * Every page that arrives is appended here and the list is never cleared, so the adapter
     * always receives the whole accumulated feed rather than only the latest page.
     */
    ArrayList<Feed> feeds;
    /**
     * Both managers are built once so ChangeLayout can swap them on the same RecyclerView without
     * rebuilding anything.
     */
    LinearLayoutManager linearLayoutManager; /** Linear layout */
    GridLayoutManager gridLayoutManager;  /** Grid Layout*/
    CommunityPostAdapter communityPostAdapter;

    /* Progress Bar for pagination */
    private ProgressBar loadingPB;
    private NestedScrollView nestedSV;
    private TextView noPostTxt;
    /**
     * Number of posts asked for in each page request.
     */
    private int pageSize= 16;
    /**
     * Starts at 1 so that page 0 passes the bound check before the server has reported a count.
     * For example, if the server reports 3, pages 0, 1 and 2 are fetched and page 3 is refused.
     */
    private int     TOTAL_PAGES =1;
    /**
     * Zero-based page index, increased by the scroll listener before each follow-up request.
     */
    private int     currentPage = 0;
    /**
     * Tracks which of the two layout managers is currently set; false matches the linear manager
     * installed in onViewCreated.
     */
    public boolean isGridLayout = false;
    SharedPreferences prefs;

    boolean isRefreshedOnce = false; /** used to refresh firebase token only once */

    /* **************************************
     ************** FUNCTIONS ***************
     * ************************************* */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The "ID_TOKEN" key read here is the same key GetFirebaseToken writes after a
            // refresh.
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            deviceId = Util.getDeviceId(getActivity().getContentResolver());
            idToken = prefs.getString("ID_TOKEN", null);

            scan_button = getView().findViewById(R.id.scan_button);
            grid_layout_selection = getView().findViewById(R.id.grid_layout_selection);
            noPostTxt = getView().findViewById(R.id.noPostTxt);
            noPostTxt.setVisibility(View.GONE);
            // Without a token the message stays visible and no request is made, so the lists
            // remain empty.
            if (idToken == null) {
                noPostTxt.setText("Please login to see feeds!");
                noPostTxt.setVisibility(View.VISIBLE);
            }
            /** list horizontal */
            story_recycler_view = getView().findViewById(R.id.story_recycler_view);
            story_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            /** 2 LAYOUTS * * **/
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // Grid variant with 2 columns, installed only when ChangeLayout switches to it.
            gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

            /** Posts list vertical layout */
            postsRecyclerView = getView().findViewById(R.id.posts_recycler_view);
            // Starts in list mode, matching the initial value of isGridLayout.
            postsRecyclerView.setLayoutManager(linearLayoutManager);
            postsRecyclerView.setItemAnimator(new DefaultItemAnimator());

            /* Pagination */
            loadingPB = getView().findViewById(R.id.idPBLoading);
            nestedSV = getView().findViewById(R.id.idNestedSV);
            /** prepare feed array list  */
            feeds = new ArrayList<Feed>();


            // The feeds list is created above because the feed callback appends to it. The three
            // requests do not depend on each other and may finish in any order. Pagination is
            // registered only here, so a user with no token never triggers page loads by
            // scrolling.
            if (idToken != null) {
                GetProfile();
                GetFollowersAndFollowing();
                GetPublicPostList();
                InitPagination();
            }

            // Both click listeners are attached whether or not a token exists.
            scan_button.setOnClickListener(view1 -> OpenScanPage());

            grid_layout_selection.setOnClickListener(view1 -> ChangeLayout());
        }
        catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void InitPagination() {

        // The cast picks NestedScrollView's listener type for the lambda. The bottom is reached
        // when scrollY equals content height minus viewport height: with 3000 px of content in a
        // 1200 px viewport, the check fires at scrollY 1800.
        nestedSV.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // on scroll change we are checking when users scroll as bottom.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                // in this method we are incrementing page number,
                // making progress bar visible and calling get data method.
                currentPage = currentPage+ 1;
                // Hidden again when the page arrives or when all items are fetched.
                loadingPB.setVisibility(View.VISIBLE);
                // The bound check inside GetPublicPostList decides whether a request is actually
                // sent; past the last page it only hides the spinner.
                GetPublicPostList();
            }
        });
    }

    /**
     * Always requests the page held in currentPage, so callers move to the next page by changing
     * that field first.
     */
    public  void GetPublicPostList(){

        try{
            Util.LOG("PAGINATION : ", "currentPage "+currentPage+" TOTAL_PAGES-1 "+(TOTAL_PAGES-1));
            // Example: with TOTAL_PAGES still 1 and currentPage 0, 0 > 0 is false and the request
            // goes out; at currentPage 1, 1 > 0 is true and nothing is sent.
            if (currentPage > TOTAL_PAGES-1) {
                Util.LOG("PAGINATION : ", "All items fetched!");
                loadingPB.setVisibility(View.GONE);
                return;
            }

            // Shows Util's shared blocking loader, which onNext and onError dismiss; the context
            // is cast to Activity for it.
            Util.showLoader((Activity) getContext(),"Loading Posts..");
            // Arguments are page index, page size, ID token and device id, in that order.
            RestClient.getInstance().GetFeeds(currentPage,pageSize,idToken,deviceId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) { }

                        @Override
                        public void onError(Throwable e) {
                            // A network failure only logs the message and dismisses the loader;
                            // nothing is added to the feed.
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() { }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                Util.dismissLoader();
                                loadingPB.setVisibility(View.GONE);
                                if (response.isSuccessful()) {
                                    // The JsonElement body is turned back into JSON text so Gson
                                    // can map it onto FeedList.
                                    String responseString = response.body().toString();
                                    FeedList list = new Gson().fromJson(responseString, FeedList.class);

                                    /** Merging new post list and bottom post listing  */
                                    feeds.addAll(list.getFeeds());

                                    /** récupérer le nombre de pages total pour le Pagination. */
                                    if(list.getTotalPages() != null)
                                        TOTAL_PAGES = list.getTotalPages();

                                    // When the response has no page count, the previous
                                    // TOTAL_PAGES value stays in effect.
                                    Util.LOG("PAGES> ", ""+TOTAL_PAGES);

                                    /** Mise à jour du UI */
                                    UpdatePostListUI(feeds);
                                } else {
                                    // The error body is expected to be a JSON object with a
                                    // "message" field. If it is not, the JSONException is caught
                                    // below and only logged.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    AppConfig.LogApiError(getActivity(),"GetFeeds",""+response.code(),jObjError.get("message").toString() );
                                }
                            } catch (Exception e) {

                                // Any parsing or UI failure also dismisses the loader, so it is
                                // not left on screen.
                                Util.dismissLoader();
                                Util.LOG("error:", e.getLocalizedMessage());
                            }

                        }
                    });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds a new CommunityPostAdapter over the given list on every call and passes this fragment
     * to it. The emptiness check reads the feeds field, which is the same list the only caller
     * passes in.
     */
    private void UpdatePostListUI(ArrayList<Feed> list){
        if(feeds != null && feeds.size() > 0) {
            Util.LOG("LIST: ", "size : "+list.size());
            communityPostAdapter = new CommunityPostAdapter(getActivity(), list,HomeFragment.this);
            postsRecyclerView.setAdapter(communityPostAdapter);
            // Called on an adapter that has just been attached, after the new list is bound.
            communityPostAdapter.notifyDataSetChanged();
            noPostTxt.setVisibility(View.GONE);
        }
        else {
            noPostTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing while there are no posts. Otherwise it swaps to the other layout manager and
     * sets the matching icon, so the flag, the manager and the icon change together.
     */
    public void ChangeLayout(){
        if(feeds != null && feeds.size() > 0) {
            if (isGridLayout == false) {
                postsRecyclerView.setLayoutManager(gridLayoutManager);
                isGridLayout = true;
                grid_layout_selection.setImageResource(R.drawable.grid_icon);
            } else {
                postsRecyclerView.setLayoutManager(linearLayoutManager);
                isGridLayout = false;
                grid_layout_selection.setImageResource(R.drawable.grid_icon_2);
            }
        }
    }

    public void OpenScanPage(){
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        startActivity(intent);
        // Must follow startActivity directly so the custom enter and exit animations apply to this
        // transition.
        getActivity().overridePendingTransition(R.anim.right_in,R.anim.exit_left);
        // Records the tap as a "scan_button" event through AppConfig.
        AppConfig.LogButtonClickEvent(getActivity(),"scan_button");
    }

    /**
     * Get Profile Detail and show the profile photo in the home activity.
     */
    private void GetProfile() {
        // A failed request has an empty onError, so network errors here leave the profile photos
        // unchanged.
        try {
            RestClient.getInstance().GetProfile(idToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) { }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    String responseString = response.body().toString();
                                    userProfile = new Gson().fromJson(responseString, UserProfile.class);

                                    // getProfile() itself is not null-checked; if it returns null,
                                    // the NullPointerException lands in the catch below and is
                                    // only logged.
                                    if (userProfile != null && userProfile.getProfile().getPhotoUrl() != null ) {
                                        // Requires the host to be XOneHomeActivity. The same URL
                                        // is loaded, circle-cropped, into both of its profile0 and
                                        // profile1 image views.
                                        XOneHomeActivity homeActivity = ((XOneHomeActivity) getActivity());

                                        Glide.with(getActivity()).load(userProfile.getProfile().getPhotoUrl())
                                                .apply(RequestOptions.circleCropTransform())
                                                .into(homeActivity.profile0);

                                        Glide.with(getActivity()).load(userProfile.getProfile().getPhotoUrl())
                                                .apply(RequestOptions.circleCropTransform())
                                                .into(homeActivity.profile1);
                                    }
                                } else {
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    String errorTxt = jObjError.get("message").toString();
                                    Util.LOG("errorTxt ", ""+errorTxt);
                                    // The server message is checked for an expired credential
                                    // before the API error is logged, so a refresh can start as
                                    // early as possible.
                                    RefreshTokenIfRequired(errorTxt);
                                    AppConfig.LogApiError(getActivity(),"GetProfile",""+response.code(),jObjError.get("message").toString() );
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }

                        }

                        @Override
                        public void onError(Throwable e) { }

                        @Override
                        public void onComplete() { }
                    });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The match ignores case. The flag is set right after GetFirebaseToken starts, before its
     * asynchronous result arrives, so a second failure from the retried call does not start
     * another refresh. A new fragment instance starts with the flag false again.
     */
    private void RefreshTokenIfRequired(String errorTxt) {
        /** call this method only once for a session.*/
        if(errorTxt.equalsIgnoreCase("ERROR_INVALID_CREDENTIAL")  && isRefreshedOnce == false){
            GetFirebaseToken();
            isRefreshedOnce = true;
        }
    }

    public void GetFirebaseToken() {
        // Passing true forces Firebase to issue a fresh ID token instead of returning the cached
        // one. A signed-in Firebase user is required. A token that lands after the fragment has
        // left is not used.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnSuccessListener(getTokenResult -> {
                    if (!isAdded()) return;
                    // This local variable shadows the field, which is why the field is assigned
                    // explicitly through HomeFragment.this below.
                    String idToken = getTokenResult.getToken();
                    SharedPreferences prefsWriter = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    // apply() updates the stored preference in memory at once and writes it to
                    // disk in the background.
                    prefsWriter.edit().putString("ID_TOKEN", idToken).apply();
                    // retry with the refreshed token
                    HomeFragment.this.idToken = idToken;
                    // Only the profile call is retried with the new token; the feed and following
                    // requests are not sent again.
                    GetProfile();
                });
    }

    /**
     * Get Followers & Followings detail
     */

    private void GetFollowersAndFollowing(){
        // Loads both lists in one call, but only the following list is used.
        RestClient.getInstance().GetFollowersFollowings(idToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("OnError:", e.getLocalizedMessage());
                        Util.dismissLoader();
                    }

                    @Override
                    public void onComplete() { }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try {
                            // Util's loader is a single shared one, so this call also dismisses a
                            // loader that another request showed.
                            Util.dismissLoader();
                            if (response.isSuccessful()) {
                                String responseString = response.body().toString();
                                FollowingFollowers followers = new Gson().fromJson(responseString, FollowingFollowers.class);
                                // The parsed following list is handed to UpdateUI, which changes
                                // that list by inserting an entry at its start.
                                UpdateUI(followers.getFollowing());
                            } else {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                AppConfig.LogApiError(getActivity(),"GetFollowersFollowings",""+response.code(),jObjError.get("message").toString() );
                            }
                        } catch (Exception e) {

                            Util.dismissLoader();
                            Util.LOG("error:", e.getLocalizedMessage());
                        }

                    }
                });
    }

    /** Insert a placeholder item at the start of the list */
    private void UpdateUI(ArrayList<Following> followingArrayList){

        // The all-null Following at index 0 shifts every real entry one place down. For example, 3
        // followed accounts reach StoryAdapter as 4 items.
        followingArrayList.add(0, new Following(null,null,null,null,null));
        StoryAdapter storyAdapter = new StoryAdapter(followingArrayList,getActivity(),HomeFragment.this);
        // A new StoryAdapter is built and attached each time following data arrives.
        story_recycler_view.setAdapter(storyAdapter);
    }

    /**
     * Hands navigation to the host, so it works only when the fragment sits in XOneHomeActivity;
     * any other host causes a ClassCastException.
     */
    public void GoToExploreFragment(){
        ((XOneHomeActivity)getActivity()).GoToExplorePage();
    }
}
