/*
 * Shows notifications page by page. After the view is created it reads the stored ID token and
 * requests page 0 at once, without checking whether a token exists. RxJava runs each request on a
 * new thread and parses the result on the main thread, appending it to one list that grows with
 * every page. The whole list is then bound to a new adapter. Scrolling the outer scroll view to
 * its bottom asks for the next page until the page count reported by the server is reached.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.adapters.NotificationsAdapter;
import com.pelvera.ai.community.pojo.Notification.Content;
import com.pelvera.ai.community.pojo.Notification.NotificationData;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Shows the user's notifications, loaded page by page while scrolling.
 */
public class NotificationFragment extends Fragment{


    /**
     * Takes no arguments; all state is set up in onViewCreated.
     */
    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    /* **************************************
     *********** GLOBAL VARIABLES ***********
     * ************************************* */

    private String idToken = null;
    private String deviceId = null;
    /**
     * Collects every page received and is never cleared, so each rebuilt adapter shows all
     * notifications loaded so far.
     */
    ArrayList<Content> notificationList;

    /* Progress Bar for pagination */
    private ProgressBar loadingPB;
    private NestedScrollView nestedSV;

    private RecyclerView notifications_recycler_view;
    private NotificationsAdapter notificationsAdapter;
    private TextView noPostTxt;

    /**
     * Zero-based index of the last page requested, increased by the scroll listener before each
     * follow-up call.
     */
    int pageNumber= 0;
    int pageSize= 16;
    /**
     * Starts at 1 so that page 0 passes the bound check before the server's real count arrives.
     * With a reported count of 2, pages 0 and 1 load and page 2 is refused.
     */
    private int TOTAL_PAGES =1;

    SharedPreferences prefs;

    /* **************************************
     ************** FUNCTIONS ***************
     * ************************************* */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The token is read from the "ID_TOKEN" key in the default preferences.
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            deviceId = Util.getDeviceId(getActivity().getContentResolver());
            idToken = prefs.getString("ID_TOKEN", null);

            noPostTxt = getView().findViewById(R.id.noPostTxt);
            // Hidden at first; UpdateNotificationListUI shows it only when an accumulated page
            // list is still empty.
            noPostTxt.setVisibility(View.GONE);
            nestedSV = getView().findViewById(R.id.idNestedSV);
            notifications_recycler_view = getView().findViewById(R.id.notifications_recycler_view);
            loadingPB = getView().findViewById(R.id.notificationLoader);
            // Created before the first request because the response callback appends to it.
            notificationList = new ArrayList<Content>();
            /** List of Notifications*/
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
            notifications_recycler_view  .setLayoutManager(layoutManager);
            notifications_recycler_view.setItemAnimator(new DefaultItemAnimator());
            notifications_recycler_view.setLayoutManager(layoutManager);

            // The first page is requested before the scroll listener exists, so only later pages
            // come from scrolling.
            GetNotifications(pageNumber);
            InitPagination();
        }
        catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void InitPagination() {

        // Fires only when scrollY equals content height minus viewport height. For example, with
        // 2400 px of content in a 1000 px viewport it fires at scrollY 1400.
        nestedSV.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // on scroll change we are checking when users scroll as bottom.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                // in this method we are incrementing page number,
                // making progress bar visible and calling get data method.
                pageNumber = pageNumber + 1;
                // Hidden again when the page arrives or fails, or when all items are fetched.
                loadingPB.setVisibility(View.VISIBLE);
                GetNotifications(pageNumber);
            }
        });
    }

    /**
     * The parameter shadows the field. The bound check reads the field while the request sends the
     * parameter, and both callers pass the field's current value, so the two agree.
     */
    public void GetNotifications(int pageNumber){
        try{

            Util.LOG("PAGINATION", "page: "+pageNumber+" Size : "+pageSize+" TOTAL : "+TOTAL_PAGES);
            // Past the last page no request is sent; only the bottom spinner is hidden.
            if (this.pageNumber > TOTAL_PAGES-1) {
                Util.LOG("PAGINATION : ", "All items fetched!");
                loadingPB.setVisibility(View.GONE);
                return;
            }

            // Shows Util's shared blocking loader, which is dismissed on success, on error and on
            // a parse failure.
            Util.showLoader((Activity) getContext(),"Loading Notifications..");

            // The arguments are token, page and size, an order different from the feed request.
            RestClient.getInstance().GetNotifications(idToken,pageNumber,pageSize)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) { }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            Util.dismissLoader();
                            // On a network failure both the blocking loader and the bottom spinner
                            // are hidden, so neither stays visible.
                            loadingPB.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() { }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                Util.dismissLoader();
                                loadingPB.setVisibility(View.GONE);
                                if (response.isSuccessful()) {
                                    String responseString = response.body().toString();
                                    Util.LOG("JSON: ", ""+responseString);
                                    // The body is turned back into JSON text so Gson can map it
                                    // onto NotificationData.
                                    NotificationData notificationData = new Gson().fromJson(responseString, NotificationData.class);

                                    /** récupérer le nombre de pages total pour le Pagination. */
                                    if(notificationData.getTotalPages() != null)
                                        TOTAL_PAGES = notificationData.getTotalPages();

                                    Util.LOG("PAGES> ", ""+TOTAL_PAGES);
                                    // The page count is updated before the new items are appended
                                    // and shown, so the next scroll already checks against the
                                    // latest total.
                                    notificationList.addAll(notificationData.getContent());
                                    /** Mise à jour du UI */
                                    UpdateNotificationListUI(notificationList);
                                } else {

                                    // The error body must be a JSON object with a "message" field;
                                    // otherwise the JSONException is caught below and only logged.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    AppConfig.LogApiError(getActivity(),"GetNotifications",""+response.code(),jObjError.get("message").toString() );
                                }
                            } catch (Exception e) {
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
     * Builds a new NotificationsAdapter over the full list each time a page arrives. A null or
     * empty list shows the empty-state text instead.
     */
    private void UpdateNotificationListUI(ArrayList<Content> notificationList){
        if(notificationList != null && notificationList.size() > 0) {
            notificationsAdapter = new NotificationsAdapter(notificationList, getActivity());
            notifications_recycler_view.setAdapter(notificationsAdapter);
            notificationsAdapter.notifyDataSetChanged();
            noPostTxt.setVisibility(View.GONE);
        }
        else {
            noPostTxt.setVisibility(View.VISIBLE);
        }
    }

}
