/*
 * Shows the user's favourite assets in a two-column grid. On create and on each pull-to-refresh it
 * first checks connectivity. It then fetches the list from the server with the ID token from
 * default shared preferences, parses the JSON array into Favourite objects and installs a new
 * adapter. A placeholder view is shown instead when the list has no entries.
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
import com.pelvera.ai.profile.adapter.FavoriteAssetsListAdapter;
import com.pelvera.ai.profile.pojo.Favourite;
import com.pelvera.ai.utils.InternetCheck;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Response;

public class FavouritesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SharedPreferences prefs;
    private ProgressBar loader;
    private FirebaseUser user;
    Activity activity;
    /**
     * Read from the ID_TOKEN preference in onCreate, sent with every fetch and handed to the
     * adapter; null when the preference is missing.
     */
    private String idToken = null;
    private SwipeRefreshLayout pullToRefresh;
    private TextView noModelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        try {
            activity = this;
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            user = FirebaseAuth.getInstance().getCurrentUser();
            noModelView = findViewById(R.id.empty_model_view1);
            recyclerView = findViewById(R.id.favourites_recycler_view);
            loader = findViewById(R.id.loaderFav);
            // Two columns, vertical scrolling, not reversed.
            GridLayoutManager mgr = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(mgr);
            pullToRefresh = findViewById(R.id.pullToRefresh);
            // The refresh spinner is stopped right away, whether or not a fetch starts; progress
            // during the request is shown by the separate loader instead.
            pullToRefresh.setOnRefreshListener(() -> {
                if (InternetCheck.isInternetAvailable(activity)) {
                    GetFavoriteAssetList();
                } else {
                    Toast.makeText(activity, "Internet Not Available!!", Toast.LENGTH_SHORT).show();
                }
                pullToRefresh.setRefreshing(false);
            });
            idToken = prefs.getString("ID_TOKEN", null);

            if (InternetCheck.isInternetAvailable(activity)) {
                GetFavoriteAssetList();
            } else {
                Toast.makeText(activity, "Internet Not Available!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Resources.NotFoundException e) {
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

    /**
     * Shows the loader, runs the request on a new thread and handles the reply on the main thread.
     * The loader is hidden on every outcome: success, non-2xx, parse failure and transport error.
     * A non-2xx reply leaves the current adapter and placeholder unchanged.
     */
    private void GetFavoriteAssetList() {
        loader.setVisibility(View.VISIBLE);
        RestClient.getInstance()
                        .GetFavourites(idToken)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer< Response< JsonElement > >() {
                            @Override public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(Response< JsonElement > response) {
                                try {
                                    loader.setVisibility(View.GONE);
                                    if (response.isSuccessful()) {
                                        JsonElement element = response.body();
                                        // The body is turned back into a JSON string and parsed
                                        // with a TypeToken, because Gson needs the generic type
                                        // ArrayList<Favourite> at runtime. A null body throws here
                                        // and lands in the catch below.
                                        String jsondata = element.toString();
                                        Util.LOG("jsondata: ", "" + jsondata);

                                        Gson gson = new Gson();
                                        Type type = new TypeToken< ArrayList< Favourite > >() {
                                        }.getType();
                                        ArrayList< Favourite > favouriteArrayList = gson.fromJson(jsondata, type);
                                        // The placeholder is updated from the parsed size, and a
                                        // new adapter replaces the previous one on every
                                        // successful load, passing the token and a true flag.
                                        toggleEmptyList(favouriteArrayList.size());
                                        recyclerView.setAdapter(new FavoriteAssetsListAdapter(favouriteArrayList, activity, idToken, true));
                                    }
                                } catch (Exception e) {
                                    loader.setVisibility(View.GONE);
                                    Util.LOG("error:", e.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Util.LOG("OnError:", e.getLocalizedMessage());
                                loader.setVisibility(View.GONE);
                            }

                            @Override public void onComplete() {}
                        }
                );
    }

    /**
     * Looks the placeholder up again and switches it by count: for example, 3 items hide it and 0
     * items show it.
     */
    private void toggleEmptyList(int count) {
        noModelView = findViewById(R.id.empty_model_view1);
        if (count > 0) {
            noModelView.setVisibility(View.GONE);
        } else {
            noModelView.setVisibility(View.VISIBLE);
        }
    }
}
