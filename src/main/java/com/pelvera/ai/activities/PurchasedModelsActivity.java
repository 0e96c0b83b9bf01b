/*
 * Lists purchased models in a two-column grid loaded from the backend. onCreate reads a stored ID
 * token from the default preferences and, when a connection is available, calls GetPurchasedList,
 * which pull-to-refresh also calls. The request is subscribed on a new thread and observed on the
 * main thread. There the JSON body is parsed with Gson into PurchasedModel objects and bound
 * through a new PurchasedListAdapter, and the loader and empty view are updated.
 */
package com.pelvera.ai.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.pojo.PurchasedModel;
import com.pelvera.ai.profile.adapter.PurchasedListAdapter;
import com.pelvera.ai.utils.InternetCheck;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Response;

public class PurchasedModelsActivity extends AppCompatActivity {

    Activity activity;

    private RecyclerView recyclerView;
    private SharedPreferences prefs;
    private ProgressBar loader;
    private TextView noModelView;
    private SwipeRefreshLayout pullToRefresh;
    private String idToken = null;

    private FirebaseUser user;
    // The list request in flight, released when the screen is destroyed.
    private Disposable listRequest;

    @Override
    protected void onDestroy() {
        // Null when no request was ever started, for example when there was no connection at
        // launch.
        if (listRequest != null) listRequest.dispose();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_models);
        try{
            activity = this;
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            user = FirebaseAuth.getInstance().getCurrentUser();
            noModelView = findViewById(R.id.empty_model_view1);
            recyclerView = findViewById(R.id.purchased_recycler_view);
            loader = findViewById(R.id.loader);
            // Two columns, scrolling vertically, not reversed.
            GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);

            pullToRefresh = findViewById(R.id.pullToRefresh);
            // The refresh spinner stops right away, whatever happens to the request; the separate
            // loader shows its progress.
            pullToRefresh.setOnRefreshListener(() -> {
                if (InternetCheck.isInternetAvailable(activity)) {
                    GetPurchasedList();
                } else {
                    Toast.makeText(activity,"Internet Not Available!!",Toast.LENGTH_SHORT).show();
                }
                pullToRefresh.setRefreshing(false);
            });

            // Read before any request, and the refresh lambda reads the field when it runs, so
            // every load sends this token; a missing key gives null, which is passed on as is.
            idToken = prefs.getString("ID_TOKEN", null);

            if(InternetCheck.isInternetAvailable(activity))
            {
                GetPurchasedList();
            }else{
                Toast.makeText(activity,"Internet Not Available!!",Toast.LENGTH_SHORT).show();
            }

        }catch(Resources.NotFoundException e){
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        GoToPreviousPage();
    }

    public void OnCLickBack(View view) {
        GoToPreviousPage();
    }

    private void GoToPreviousPage() {
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void GetPurchasedList(){

        // Hidden again in onNext and onError; onComplete leaves it alone.
        loader.setVisibility(View.VISIBLE);


        RestClient.getInstance().GetPurchasedList(idToken)
                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each call overwrites listRequest, so after a refresh only the newest
                        // subscription is the one disposed.
                        listRequest = d;
                    }
                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try {
                            loader.setVisibility(View.GONE);
                            // Responses outside 2xx skip parsing; the loader is already hidden and
                            // any earlier adapter stays.
                            if (response.isSuccessful()) {
                                String jsondata = response.body().toString();
                                Util.LOG("jsondata: ", "" + jsondata);
                                // The TypeToken keeps the ArrayList<PurchasedModel> element type
                                // for Gson; a JSON array of three objects gives a list of size 3
                                // and hides the empty view. A null body or malformed JSON throws
                                // into the catch below.
                                ArrayList<PurchasedModel> purchasedModels = new Gson()
                                        .fromJson(jsondata, new TypeToken<ArrayList<PurchasedModel>>() {
                                        }.getType());

                                toggleEmptyList(purchasedModels.size());
                               // A new adapter for each load replaces the previous list in the
                               // grid.
                               PurchasedListAdapter purchasedListAdapter = new PurchasedListAdapter(purchasedModels, activity, idToken,true);
                                recyclerView.setAdapter(purchasedListAdapter);

                            }

                        } catch ( Exception e) {
                            loader.setVisibility(View.GONE);
                            Util.LOG("error:", e.getLocalizedMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // we handle the rest of errors here.
                        Util.LOG("OnError:", e.getLocalizedMessage());
                      // Failures leave the grid as it was and only stop the loader.
                      loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        //do nothing
                    }
                });
    }


    private void toggleEmptyList(int size) {
        // Looks the view up again on each call, so it works whether or not noModelView was already
        // set.
        noModelView = findViewById(R.id.empty_model_view1);
        if (size > 0) {
            noModelView.setVisibility(View.GONE);
        } else {
            noModelView.setVisibility(View.VISIBLE);
        }
    }



}
