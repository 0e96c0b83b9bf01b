/*
 * Shows public posts in a two-column grid or a one-column list, loaded one page at a time from the
 * REST client as the user scrolls a NestedScrollView. A submitted search, a category picked in a
 * popup, or one of four filter cards replaces the feed with a single server-side result and shows
 * the reset button; resetting or closing the search starts a new postsList and loads page zero
 * again. Every request runs on a new RxJava thread and delivers its result on the main thread. The
 * handlers share postsList, pageNumber, TOTAL_PAGES and idToken, and the scroll listener reads the
 * reset button's visibility to decide whether to page. When a stored ID token exists, start-up
 * also fetches the profile and the category list, and an invalid-credential profile error triggers
 * one forced Firebase token refresh followed by a profile retry.
 */
package com.pelvera.ai.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.adapters.CategoryAdapter;
import com.pelvera.ai.community.adapters.ExplorePostAdapter;
import com.pelvera.ai.community.pojo.community.CategoryData;
import com.pelvera.ai.creatives.pojo.Content;
import com.pelvera.ai.creatives.pojo.PublicPostList;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Built through the empty constructor or newInstance with no arguments; all working state lives in
 * the fields below and is wired up in onViewCreated.
 */
public class ExploreFragment extends Fragment {

    /**
     * Search mode and browse mode swap the visibility of these three cards: the search card hides
     * itself and shows the close card, and closing reverses that.
     */
    private CardView category_button,search_model_button,close_search_button;
    private HorizontalScrollView community_categories_layout;
    CategoryAdapter categoryAdapter;
    private RecyclerView category_recycler_view;
    private AlertDialog alertDialog;
    private SearchView searched_input;
    SharedPreferences prefs;
    /**
     * idToken is read from the "ID_TOKEN" preference and replaced by GetFirebaseToken. A null
     * token skips the profile and category requests, but the post requests still send it. deviceId
     * is sent with every post request.
     */
    private String idToken = null, deviceId=null;
    private UserProfile userProfile = null;
    /**
     * Holds the last submitted query or the category chosen in the popup.
     * SearchPublicPostWithQuery sends it to the server; GetPublicPostList only logs it.
     */
    public String searchText = null;
    private TextView noPostTxt,selected_community_filter;
    private CardView search_layout;
    private ProgressBar loadingPB;
    private NestedScrollView nestedSV;
    ExplorePostAdapter postsAdapter;
    /**
     * The posts behind the current view: page responses append to it, while searches and tag
     * filters replace it outright.
     */
    ArrayList<Content> postsList;
    /**
     * Starts at 1, so only page 0 can be requested until a response reports the real page count. A
     * response with a null count leaves the previous value in place.
     */
    private int TOTAL_PAGES = 1;
    /**
     * Tracks which layout manager is attached; it starts true to match the grid manager set in
     * onViewCreated.
     */
    boolean isGridLayout = true;

    private ImageView grid_layout_selection;
    RecyclerView postsRecyclerView;
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    /**
     * The same list object is cleared and refilled by GetCategories and handed to every popup, so
     * it stays empty until that response arrives.
     */
    ArrayList<CategoryData> categoryDataList = new ArrayList<>();
    /**
     * The category last chosen in the popup, passed to CategoryAdapter on the next opening. Reset
     * and the tag filters set it back to null.
     */
    private String previousSelection =  null;
    /**
     * Limits the token refresh to once per fragment instance, so a profile call that keeps failing
     * cannot cycle refresh, retry, refresh without end.
     */
    boolean isRefreshedOnce = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView reset_filter_button;
    /**
     * Four filter cards, each with a marker view. selectionViewList holds the markers in order 1
     * to 4, matching the indices 0 to 3 passed to UpdateCardSelection by trending, editor's pick,
     * top 100 and latest.
     */
    CardView latest_posts,editors_pick_posts,trending_posts,top_100_post;
    View selection1,selection2,selection3,selection4;
    List<View> selectionViewList = new ArrayList<>();
    /**
     * A card click sets this filter value and its display name just before
     * SearchPublicPostWithFilterTAG reads them both.
     */
    AppConfig.CommunityFilter communityCategoryFilter;
    String communityCategoryFilterName;
    /**
     * Logs a Firebase event named by log_type, carrying the type, the data and the stored
     * USER_EMAIL (or an empty string). It reads prefs, which onViewCreated assigns before any call
     * here.
     */
    private void LogAnalytics(String log_type,String log_data) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle loginEvent = new Bundle();
        loginEvent.putString("log_type", log_type);
        loginEvent.putString("log_data", log_data);
        loginEvent.putString("user_email", prefs.getString("USER_EMAIL",""));

        mFirebaseAnalytics.logEvent(log_type, loginEvent);
    }

    public ExploreFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments bundle is set; everything is looked up from preferences and views once the view
     * exists.
     */
    public static ExploreFragment newInstance() {
        ExploreFragment fragment = new ExploreFragment();
        return fragment;
    }

    /**
     * Only inflates the layout. All lookups run in onViewCreated, where getView() already returns
     * this inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here: the preferences and token are read before any request, and every
        // view is found before the listeners and GetPublicPostList touch it. Only a
        // missing-resource exception is caught.
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            deviceId = Util.getDeviceId(getActivity().getContentResolver());
            idToken = prefs.getString("ID_TOKEN", null);

            noPostTxt = getView().findViewById(R.id.noPostTxt);
            noPostTxt.setVisibility(View.GONE);

            // Span count 2 gives the two-column grid. Both managers are built once here and
            // swapped by ChangeLayout, never rebuilt.
            gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            postsRecyclerView = getView().findViewById(R.id.posts_recycler_view);
            // The grid manager is attached first, which agrees with isGridLayout starting as true.
            postsRecyclerView.setLayoutManager(gridLayoutManager);

            grid_layout_selection = getView().findViewById(R.id.grid_layout_selection);
            category_button = getView().findViewById(R.id.category_button);
            search_model_button = getView().findViewById(R.id.search_model_button);
            close_search_button = getView().findViewById(R.id.close_search_button);
            search_layout = getView().findViewById(R.id.search_layout);
            searched_input = getView().findViewById(R.id.searched_input);
            // Keeps the search field from holding focus when the page opens.
            searched_input.clearFocus();
            community_categories_layout = getView().findViewById(R.id.community_categories_layout);
            selected_community_filter = getView().findViewById(R.id.selected_community_filter);
            reset_filter_button = getView().findViewById(R.id.reset_filter_button);

            // The profile and category calls need a token. The post list below is requested either
            // way, with idToken possibly null.
            if(idToken != null){
                GetProfile();
                GetCategories();
            }

            /* Pagination code starts here */
            loadingPB = getView().findViewById(R.id.idPBLoading);
            nestedSV =getView().findViewById(R.id.idNestedSV);
            postsList = new ArrayList<>();
            // pageNumber is still 0 here, so the first page is fetched before the scroll listener
            // exists.
            GetPublicPostList(pageNumber);
            InitPagination();
            /*pagination code ends here*/

                SearchPostsFlow();

                grid_layout_selection.setOnClickListener(v -> {
                    ChangeLayout();
                });

            // Fires on every view creation, so each return to this page counts as a visit.
            LogAnalytics("xone_community_analytics","xone_community_page_visit");

            FilterUiInit();
            reset_filter_button.setOnClickListener(v->{
                // A new list is started before asking for the first page again, because
                // GetPublicPostList appends to postsList rather than replacing it. The shown
                // adapter keeps its own list until the new one is set.
                postsList = new ArrayList<>();
                ResetCommunityFilter();
                // Paging starts again from the first page.
                pageNumber = 0;
                GetPublicPostList(pageNumber);
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


   /* Pagination Code */
    int pageNumber = 0;
    /**
     * Posts per page request. pageNumber is zero-based, so the first request asks for page 0.
     */
    int pageSize = 16;
    /**
     * Attaches the scroll listener that drives paging. loadingPB is shown before each further
     * request and hidden when the response arrives or when the page limit stops the call.
     */
    private void InitPagination() {
        nestedSV.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            // The bottom is reached when scrollY equals the content height minus the viewport
            // height. For example, content 3000 px tall in a 1200 px viewport fires at scrollY
            // 1800. Only an exact match counts, and every time the view lands there the page
            // number advances and another request starts.
            // A search or tag filter shows its whole result at once (the reset button is
            // visible then), so only the unfiltered list pages.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()
                    && reset_filter_button.getVisibility() != View.VISIBLE) {
                pageNumber++;
                loadingPB.setVisibility(View.VISIBLE);
                GetPublicPostList(pageNumber);
            }
        });
    }

    /**
     * The parameter picks the page to request, and the page limit check reads the field
     * pageNumber; every caller passes that field.
     */
    public void GetPublicPostList(int pageNumber) {
        // Each call writes "/ All Posts" and hides the reset button, which puts the screen back in
        // unfiltered mode and lets scroll paging run again.
        try{
            selected_community_filter.setText("/ All Posts");
            reset_filter_button.setVisibility(View.GONE);

            // The page limit is checked against the scroll position, not the requested page
            if (this.pageNumber > TOTAL_PAGES-1) {
                // For example, with TOTAL_PAGES 3 pages 0, 1 and 2 are fetched; once the field
                // reaches 3, 3 > 2 and no request is sent.
                Util.LOG("PAGINATION : ", "All items fetched!");
                loadingPB.setVisibility(View.GONE);
                return;
            }

            Util.LOG("POST : " , "searchText -----------  " + searchText);
            // The context is cast to Activity for the blocking loader, which onNext, onError and
            // the catch block all dismiss.
            Util.showLoader((Activity) getContext(),"Loading Posts..");

            // This overload takes the page index and pageSize. Subscribing on a new thread keeps
            // the network off the UI thread, and observing on the main thread lets the callbacks
            // change views directly.
            RestClient.getInstance().GetPublicPosts(pageNumber,pageSize, idToken,deviceId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> data) {
                            try {
                                Util.dismissLoader();
                                loadingPB.setVisibility(View.GONE);
                                if (data.isSuccessful()) {
                                    // The JsonElement body is turned back into a string and parsed
                                    // by Gson into PublicPostList.
                                    String responseString = data.body().toString();
                                    PublicPostList postList = new Gson().fromJson(responseString, PublicPostList.class);

                                    if(postList.getTotalPages() !=null){
                                        TOTAL_PAGES = postList.getTotalPages();
                                    }

                                    Util.LOG("TOTAL_PAGES >>> " , TOTAL_PAGES+"");

                                    ArrayList<Content> mlist = postList.getContent();
                                    // Pages accumulate into the one list, and the whole list is
                                    // handed to a new adapter each time. Callers that start over
                                    // must start a new postsList first, as the reset button does.
                                    postsList.addAll(mlist);
                                    UpdatePostListUI(postsList);

                                } else {
                                    // The error body must be JSON with a "message" key; anything
                                    // else throws inside this try, and the catch only logs it.
                                    JSONObject jObjError = new JSONObject(data.errorBody().string());
                                    AppConfig.LogApiError(getActivity(),"GetPublicPosts",data.code()+"",jObjError.get("message").toString());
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
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the given list in a new adapter rather than updating the old one, so whatever list is
     * passed becomes the shown source. An empty list shows noPostTxt instead.
     */
    private void UpdatePostListUI(ArrayList<Content> postsList) {
        postsAdapter = new ExplorePostAdapter(postsList, getActivity());
        postsRecyclerView.setAdapter(postsAdapter);
        postsAdapter.notifyDataSetChanged();
        if (postsList != null && postsList.size()>0) {
            noPostTxt.setVisibility(View.GONE);
        } else {
            noPostTxt.setVisibility(View.VISIBLE);
        }
    }

    /*End of Pagination Code */

    /* Code to change Grid View To Linear View  */
    public void ChangeLayout(){
        // Does nothing while postsList is empty. Otherwise it swaps the two managers, and the icon
        // shows grid_icon while the grid is active and grid_icon_2 while the list is active.
        if(postsList!=null && postsList.size()>0){
            if(!isGridLayout) {
                postsRecyclerView.setLayoutManager(gridLayoutManager);
                isGridLayout = true;
                grid_layout_selection.setImageResource(R.drawable.grid_icon);
            }else{
                postsRecyclerView.setLayoutManager(linearLayoutManager);
                isGridLayout = false;
                grid_layout_selection.setImageResource(R.drawable.grid_icon_2);
            }
        }
    }
    /* Search Code Starts Here */
    private void SearchPostsFlow() {
        searched_input.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // The query is sent to the server only on submit. Returning false lets SearchView
            // carry out its default submit action as well.
            @Override
            public boolean onQueryTextSubmit(String query) {
                Util.LOG("SEARCH : ", " On click final search " );
                searchText = query;
                SearchPublicPostWithQuery();
                LogAnalytics("user_searches", query+"");
                return false;
            }

            // Typing alone triggers nothing; results change only on submit.
            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        // Returning true takes over SearchView's own close behaviour, so the UI reset below is the
        // whole close handling.
        searched_input.setOnCloseListener(() -> {
            search_model_button.setVisibility(View.VISIBLE);
            category_button.setVisibility(View.VISIBLE);
            community_categories_layout.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
            close_search_button.setVisibility(View.GONE);

            // Closing the search starts a new data source, clears the filter markers and loads
            // the first page of all posts again.
            postsList = new ArrayList<>();
            ResetCommunityFilter();
            pageNumber = 0;
            GetPublicPostList(pageNumber);
            return true;
        });

        // Performs the same reset as the SearchView close listener, for the separate close card.
        close_search_button.setOnClickListener(v->{
            search_model_button.setVisibility(View.VISIBLE);
            category_button.setVisibility(View.VISIBLE);
            community_categories_layout.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
            close_search_button.setVisibility(View.GONE);

            postsList = new ArrayList<>();
            ResetCommunityFilter();
            pageNumber = 0;
            GetPublicPostList(pageNumber);
        });

        // The category card becomes INVISIBLE, keeping its space in the layout, while the other
        // views are GONE.
        search_model_button.setOnClickListener(v->{
            search_model_button.setVisibility(View.GONE);
            category_button.setVisibility(View.INVISIBLE);
            search_layout.setVisibility(View.VISIBLE);
            close_search_button.setVisibility(View.VISIBLE);
            community_categories_layout.setVisibility(View.GONE);
        });

        category_button.setOnClickListener(v->{
            OpenCategoryPopup();
            AppConfig.LogButtonClickEvent(getActivity(),"category_button");
        });


    }

    /**
     * Passes the shared categoryDataList, so whatever GetCategories has loaded so far is what the
     * popup shows.
     */
    private void OpenCategoryPopup() {
        showFilterPopup(categoryDataList);
    }

    /**
     * Expects a JSON array of strings, and each string becomes an unselected CategoryData. The
     * list is cleared first, so a repeated call replaces the entries instead of doubling them.
     */
    private void GetCategories() {
        try{
            RestClient.getInstance().GetCategories(idToken)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> data) {
                            try {
                                if (data.isSuccessful()) {
                                    String responseString = data.body().toString();
                                    // An anonymous TypeToken subclass keeps the full
                                    // ArrayList<String> type, which Gson needs because the type
                                    // argument is erased at runtime.
                                    Type type = new TypeToken<ArrayList<String>>() {
                                    }.getType();
                                    ArrayList<String> categoriesList = new Gson().fromJson(responseString, type);

                                    Util.LOG("CATEGORIES_SIZE " , categoriesList.size()+"");
                                    categoryDataList.clear();

                                    for (String category : categoriesList) {
                                        categoryDataList.add(new CategoryData(category, false));
                                    }

                                } else {
                                    JSONObject jObjError = new JSONObject(data.errorBody().string());
                                    AppConfig.LogApiError(getActivity(),"GetCategories",data.code()+"",jObjError.get("message").toString());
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

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /* Category Popup Section  */
    private void showFilterPopup(ArrayList<CategoryData> categoryDataList) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_filter_popup,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        alertDialog = builder.create();
        // A transparent window background and top gravity let the inflated layout draw its own
        // backdrop; tapping background_layout dismisses the dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setGravity(Gravity.TOP);
        category_recycler_view = view.findViewById(R.id.category_recycler_view);
        category_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
        categoryAdapter = new CategoryAdapter(categoryDataList,previousSelection, getActivity(),this);
        category_recycler_view.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        view.findViewById(R.id.background_layout).setOnClickListener(v->
                alertDialog.dismiss());

        alertDialog.show();

    }

    /**
     * Remembers the category so the next popup can mark it, runs it as a server search through
     * searchText, then closes the popup.
     */
    public void FilterPosts(String category) {
        previousSelection = category;
        searchText = category;
        SearchPublicPostWithQuery();
        alertDialog.dismiss();
    }

    /**
     * Case-insensitive substring match on post names over the current postsList. For example,
     * "sun" keeps "Sunset" and drops "Beach". Empty text matches every post. With no match, a
     * toast appears and the shown list stays unchanged.
     */
    private void filterModelList(String text) {
        ArrayList<Content> filteredList = new ArrayList<>();
        for (Content item : postsList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase(Locale.ROOT))) {
                filteredList.add(item);
            }
        }

        if (filteredList.isEmpty()) {
            Toast.makeText(getActivity(), "No post Found!", Toast.LENGTH_SHORT).show();
        } else {
            UpdatePostListUI(filteredList);
        }
    }



    /**
     * On success, stores the parsed UserProfile. On failure, the error message goes to
     * RefreshTokenIfRequired before it is logged.
     */
    private void GetProfile() {

        try{
            RestClient.getInstance().GetProfile(idToken)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> data) {
                            try {

                                if (data.isSuccessful()) {
                                    String responseString = data.body().toString();
                                    Util.LOG("LOG" , ""+responseString);
                                    userProfile = new Gson().fromJson(responseString, UserProfile.class);
                                } else {
                                    JSONObject jObjError = new JSONObject(data.errorBody().string());
                                    String errorTxt = jObjError.get("message").toString();
                                    Util.LOG("errorTxt " , ""+errorTxt);
                                    RefreshTokenIfRequired(errorTxt);
                                    AppConfig.LogApiError(getActivity(),"GetProfile",data.code()+"",jObjError.get("message").toString());
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reacts only to the message ERROR_INVALID_CREDENTIAL, ignoring case. The flag is set right
     * after the refresh starts, so later failures do not trigger another one.
     */
    private void RefreshTokenIfRequired(String errorTxt) {
        if(errorTxt.equalsIgnoreCase("ERROR_INVALID_CREDENTIAL")
                && !isRefreshedOnce)
        {
            GetFirebaseToken();
            isRefreshedOnce = true;
        }
    }


    // Code to refresh idToken
    public void GetFirebaseToken() {
        // This needs a signed-in Firebase user, since getCurrentUser() returns null when nobody is
        // signed in. Passing true forces a new token instead of a cached one. A token that lands
        // after the fragment has left is not used.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true) .addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
            @Override
            public void onSuccess(GetTokenResult result) {
                if (!isAdded()) return;
                // The field and the stored preference both receive the new token, so the retry
                // sends it.
                idToken = result.getToken();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ID_TOKEN", idToken).apply();
                GetProfile();
            }
        });
    }


    /**
     * Shows "/ " plus the search text and makes the reset button visible, which also stops scroll
     * paging. The server returns the whole result at once, with no page arguments.
     */
    private void SearchPublicPostWithQuery() {
        try{

            selected_community_filter.setText("/ " + searchText);
            reset_filter_button.setVisibility(View.VISIBLE);

            // postsList is emptied before the request, and the response replaces it rather than
            // appending to it.
            postsList = new ArrayList<>();
            Util.LOG("POST : " , "searchText -----------  " + searchText);
            Util.showLoader((Activity) getContext(),"Loading Posts..");

            RestClient.getInstance().GetPublicPosts(searchText, idToken,deviceId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> data) {
                            try {
                                Util.dismissLoader();
                                if (data.isSuccessful()) {
                                    String responseString = data.body().toString();
                                    PublicPostList postList = new Gson().fromJson(responseString, PublicPostList.class);
                                    postsList = postList.getContent();
                                    postsAdapter = new ExplorePostAdapter(postsList,getActivity());
                                    postsRecyclerView.setAdapter(postsAdapter);
                                    postsAdapter.notifyDataSetChanged();

                                    // The message differs by case: a search with no hits says
                                    // there were no results, while a search with hits hides the
                                    // text and restores the default no-posts wording for a later
                                    // empty feed.
                                    if(postsList.size()== 0){
                                        noPostTxt.setVisibility(View.VISIBLE);
                                        noPostTxt.setText("There were no Result.");
                                    } else {
                                        noPostTxt.setVisibility(View.GONE);
                                        noPostTxt.setText("No Post available yet!");
                                    }
                                } else {
                                    JSONObject jObjError = new JSONObject(data.errorBody().string());
                                    AppConfig.LogApiError(getActivity(),"GetPublicPosts",data.code()+"",jObjError.get("message").toString());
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

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Clears selectionViewList before adding the markers, so calling this again leaves four
     * entries, not eight.
     */
    private void FilterUiInit() {

        trending_posts = getView().findViewById(R.id.trending_posts);
        editors_pick_posts = getView().findViewById(R.id.editors_pick_posts);
        top_100_post = getView().findViewById(R.id.top_100_post);
        latest_posts = getView().findViewById(R.id.latest_posts);

        selection1 = getView().findViewById(R.id.selection1);
        selection2 = getView().findViewById(R.id.selection2);
        selection3 = getView().findViewById(R.id.selection3);
        selection4 = getView().findViewById(R.id.selection4);

        selectionViewList.clear();
        selectionViewList.add(selection1);
        selectionViewList.add(selection2);
        selectionViewList.add(selection3);
        selectionViewList.add(selection4);

        // Each card sets the filter and its label first, because SearchPublicPostWithFilterTAG
        // reads both fields. It then highlights its own marker and logs the click.
        trending_posts.setOnClickListener(v->{
            communityCategoryFilter = AppConfig.CommunityFilter.TRENDING;
            communityCategoryFilterName = "Trending";
            SearchPublicPostWithFilterTAG();
            UpdateCardSelection(0);
            AppConfig.LogButtonClickEvent(getActivity(),"trending_posts");
        });

        editors_pick_posts.setOnClickListener(v->{
            communityCategoryFilter = AppConfig.CommunityFilter.EDITORS_PICK;
            communityCategoryFilterName = "Editor's Pick";
            SearchPublicPostWithFilterTAG();
            UpdateCardSelection(1);
            AppConfig.LogButtonClickEvent(getActivity(),"editors_pick_posts");
        });

        top_100_post.setOnClickListener(v->{
            communityCategoryFilter = AppConfig.CommunityFilter.TOP_100;
            communityCategoryFilterName = "Top 100";
            SearchPublicPostWithFilterTAG();
            UpdateCardSelection(2);
            AppConfig.LogButtonClickEvent(getActivity(),"top_100_post");
        });

        latest_posts.setOnClickListener(v->{
            communityCategoryFilter = AppConfig.CommunityFilter.LATEST;
            communityCategoryFilterName = "Latest";
            SearchPublicPostWithFilterTAG();
            UpdateCardSelection(3);
            AppConfig.LogButtonClickEvent(getActivity(),"latest_posts");
        });
    }

    /**
     * Shows only the marker at the given index. For example, 2 shows selection3 and hides the
     * rest; a value outside 0 to 3 hides all four.
     */
    private void UpdateCardSelection(int selection) {
        for(int i=0;i<selectionViewList.size();i++){
            if(i==selection)
            {
                selectionViewList.get(i).setVisibility(View.VISIBLE);
            } else {
                selectionViewList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the remembered popup category and hides all four markers. searchText and the chosen
     * tag filter are left as they are.
     */
    private void ResetCommunityFilter() {
        previousSelection = null;
        for(int i=0;i<selectionViewList.size();i++)
        {
            selectionViewList.get(i).setVisibility(View.GONE);
        }
    }


    /**
     * A tag filter drops any popup category, so the next popup opens with nothing marked. The
     * request sends communityCategoryFilter, and the result replaces postsList as a whole, just
     * like a text search.
     */
    private void SearchPublicPostWithFilterTAG() {
        try{

            previousSelection = null;
            selected_community_filter.setText("/ " + communityCategoryFilterName );
            reset_filter_button.setVisibility(View.VISIBLE);

            postsList = new ArrayList<>();
            Util.showLoader((Activity) getContext(),"Loading Posts..");

            RestClient.getInstance().FilterCommunityFilter(communityCategoryFilter, idToken,deviceId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> data) {
                            try {
                                // The loader is dismissed first, so it closes whether or not
                                // parsing succeeds.
                                Util.dismissLoader();
                                if (data.isSuccessful()) {
                                    String responseString = data.body().toString();
                                    PublicPostList postList = new Gson().fromJson(responseString, PublicPostList.class);
                                    postsList = postList.getContent();
                                    postsAdapter = new ExplorePostAdapter(postsList,getActivity());
                                    postsRecyclerView.setAdapter(postsAdapter);
                                    postsAdapter.notifyDataSetChanged();

                                    if(postsList.size() == 0){
                                        noPostTxt.setVisibility(View.VISIBLE);
                                        noPostTxt.setText("There were no Result.");
                                    } else {
                                        noPostTxt.setVisibility(View.GONE);
                                        noPostTxt.setText("No Post available yet!");
                                    }
                                } else {
                                    // Failures are only logged; the previous adapter stays on
                                    // screen, even though postsList was already emptied above.
                                    JSONObject jObjError = new JSONObject(data.errorBody().string());
                                    AppConfig.LogApiError(getActivity(),"FilterCommunityFilter",data.code()+"",jObjError.get("message").toString());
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

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }



}
