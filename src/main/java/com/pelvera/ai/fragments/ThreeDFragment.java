/*
 * Loads a feed of posts from a REST call when the view is created and shows them in a vertical
 * RecyclerView that snaps one post at a time. Tapping a post's comment button slides in a comment
 * screen. Stored credentials read from the default shared preferences in onViewCreated feed the
 * request. If the server answers ERROR_INVALID_CREDENTIAL, a forced Firebase token refresh runs
 * once per fragment instance, saves the new token and retries the load. The loader shown before
 * the request is dismissed in onNext or onError.
 */
package com.pelvera.ai.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.creatives.adapters.PostViewAdapter;
import com.pelvera.ai.creatives.fragment.Comment_F;
import com.pelvera.ai.creatives.pojo.Content;
import com.pelvera.ai.creatives.pojo.PublicPostList;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Response;

public class ThreeDFragment extends Fragment {

    ViewPager2 viewPagerModels;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    SharedPreferences prefs;
    int position=0;
    int currentPage=-1;
    PostViewAdapter adapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String idToken=null;
    private String deviceId=null;

    private UserProfile userProfile=null;
    /**
     * Stays true after the first refresh, so a second credential error just logs instead of
     * refreshing and retrying again.
     */
    boolean isRefreshedOnce=false;

    public static ThreeDFragment newInstance() {
        return new ThreeDFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_3d, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads prefs, so it must run after onViewCreated has set that field. The log type is both the
     * event name and a bundle value; the email falls back to an empty string when unset.
     */
    private void logAnalytics(String logType) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle firebaseAnalyticsEventBundle = new Bundle();
        firebaseAnalyticsEventBundle.putString("log_type",logType);
        firebaseAnalyticsEventBundle.putString("user_email",prefs.getString("USER_EMAIL",""));
        mFirebaseAnalytics.logEvent(logType,firebaseAnalyticsEventBundle);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Set before the feed request because set_Adapter and logAnalytics both read prefs
            // later. Only Resources.NotFoundException is caught here, so any other failure in this
            // block propagates.
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            deviceId=Util.getDeviceId(getActivity().getContentResolver());
            idToken=prefs.getString("ID_TOKEN",null);
            // Gson returns null for a null JSON string, so userProfile stays null when USER_JSON
            // was never saved and is passed as null to the comment screen.
            userProfile=new Gson().fromJson(prefs.getString("USER_JSON",null),UserProfile.class);

            viewPagerModels = getView().findViewById(R.id.viewPagerModels);
            Get3dFeedsList();
            logAnalytics("xone_3d_page_visit");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


    }

    public void Get3dFeedsList() {
        try {

            Util.LOG("LOG: ", "   >> deviceId : "+deviceId );
            // Assumes the host context is an Activity; the cast fails otherwise and the outer
            // catch swallows it before any request is made.
            Util.showLoader((Activity)getContext(),"Loading Posts..");
            // Requests offset "0" with size "30" as strings. The network work runs on a new
            // thread, and the results come back on the main thread because the callbacks touch
            // views.
            RestClient.getInstance().Get3dFeeds("0", "30", idToken, deviceId)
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
                                Util.LOG("ERROR CODE: ", ""+response.code());
                                if (response.isSuccessful()) {

                                    // The parsed JsonElement is turned back into text and parsed
                                    // again, this time into the PublicPostList model.
                                    String result = response.body().toString();
                                    PublicPostList publicPostList = new Gson().fromJson(result, PublicPostList.class);
                                    ArrayList<Content> contentarrayList = publicPostList.getContent();



                                    UpdatePostListUI(contentarrayList);

                                } else {
                                    // Expects a JSON error body with a "message" key. If the body
                                    // is not JSON or lacks the key, the exception lands in the
                                    // catch below, which only logs.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    String errorTxt =jObjError.get("message").toString();
                                    Util.LOG("errorTxt ", ""+errorTxt);

                                    // Runs before the API error is logged, so a stale token starts
                                    // the refresh and retry even though this failure is still
                                    // reported.
                                    RefreshTokenIfRequired(errorTxt);

                                    AppConfig.LogApiError(getActivity(),"Get3dFeeds", response.code()+"",jObjError.get("message").toString());

                                }
                            } catch (Exception error) {
                                Util.dismissLoader();
                                Util.LOG("error:",error.getLocalizedMessage());

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:",e.getLocalizedMessage());
                            Util.dismissLoader();
                        }


                        @Override
                        public void onComplete() {


                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void RefreshTokenIfRequired(String errorTxt) {
        // Matches case-insensitively. The flag is set synchronously right after the async refresh
        // starts, so it is already true when the retry's response arrives.
        if(errorTxt.equalsIgnoreCase("ERROR_INVALID_CREDENTIAL")&& !isRefreshedOnce ){
            GetFirebaseToken();
            isRefreshedOnce=true;
        }

    }

    public void GetFirebaseToken() {

        // getIdToken(true) forces a fresh token even if the cached one has not expired. Only
        // success is handled: on failure nothing is saved and no retry happens.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).addOnSuccessListener(result -> {
            idToken = result.getToken();
            // Saved under ID_TOKEN so onViewCreated picks up the new token the next time the view
            // is created.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
            editor.putString("ID_TOKEN", idToken);
            editor.apply();
            Get3dFeedsList();
        });
    }

    private void UpdatePostListUI(ArrayList<Content> contentarrayList) {

        set_Adapter(contentarrayList);

    }
    /**
     * Builds the list view from scratch each time it is called. The PagerSnapHelper makes every
     * fling settle on exactly one item, giving a full-screen-per-post paging feel.
     */
    public void set_Adapter(ArrayList<Content> ContentList) {

        //recyclerview

        recyclerView = getView().findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        // The stored email serves as the current user id given to the adapter; it is null if none
        // was saved.
        final String currentUserId=prefs.getString("USER_EMAIL",null);

        // The click callback switches on the tapped view's id; only the comment button does
        // anything, and clicks on other ids are ignored.
        adapter = new PostViewAdapter(currentUserId, idToken,getActivity(), ContentList, (type, content, v) -> {
            switch (v.getId()){
                case R.id.comment_button:
                    OpenComments(content);
                    break;
            }

        });

        recyclerView.setAdapter(adapter);

    }

    /**
     * A null post does nothing. Otherwise Comment_F replaces whatever is in the CommentFragment
     * container, and the back-stack entry lets the back button remove it again.
     */
    public void OpenComments(Content post) {

        if (post != null) {

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, so the comment screen
            // slides in from the bottom and back out the same way.
            ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
            ft.replace(R.id.CommentFragment, new Comment_F(post,idToken,userProfile,getActivity()));
            ft.addToBackStack(null);
            ft.commit();

        }

    }
}
