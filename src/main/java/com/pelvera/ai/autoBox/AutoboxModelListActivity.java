/*
 * Lists the AutoBox models the server returns for the stored USER_EMAIL and the device id, and
 * starts a new AutoBox session. onCreate sets up a toolbar, a reversed vertical list and
 * pull-to-refresh, then loads the list. Each load parses the JSON array with Gson and replaces the
 * adapter when the array holds items. OpenAutoBox writes a fresh DIR_NAME and a fixed MODEL_NAME
 * to shared preferences, which the camera screen reads, before starting AutoBoxActivity.
 */
package com.pelvera.ai.autoBox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.autoBox.pojo.AutoboxModel;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;

public class AutoboxModelListActivity extends AppCompatActivity {

    /**
     * Replaced by each parsed response; the adapter holds this same list object.
     */
    ArrayList<AutoboxModel> autoboxModels = new ArrayList<>();
    private RecyclerView recyclerView;

    SharedPreferences prefs;
    Context context;
    Toolbar toolbar;
    SwipeRefreshLayout pullToRefresh;
    private TextView noItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autobox_model_list);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("AutoBox Models");
        toolbar.setSubtitle(prefs.getString("USER_EMAIL", ""));
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        recyclerView = findViewById(R.id.sku_list_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Reverse layout places the list's first element at the bottom and later elements above
        // it.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        noItemView = findViewById(R.id.empty_items_list);

        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetAutoboxModelList();
                pullToRefresh.setRefreshing(false);
            }
        });

        GetAutoboxModelList();

    }

    public void OpenAutoBox(View view) {
        // A timestamp to the second, so each session gets its own folder name unless two sessions
        // start in the same second.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString("DIR_NAME", "Autobox_" + date);
        // A non-empty MODEL_NAME keeps the camera screen from generating a random name.
        editor.putString("MODEL_NAME", "Autobox");
        editor.apply();


        Intent intent = new Intent(this, AutoBoxActivity.class);
        startActivity(intent);
    }

    private void GetAutoboxModelList() {
        // The loader is dismissed in onNext or in onError, whichever ends the request.
        Util.showLoader(this, "Fetching list..");
        // Either value may be null; both are passed unchanged to AutoboxGetAll.
        String associated_email = prefs.getString("USER_EMAIL", null);
        String android_id = Util.getDeviceId(getContentResolver());
        Util.LOG("EMAIL_DEVICE:", associated_email + "  " + android_id);

        RestClient.getInstance().AutoboxGetAll(associated_email, android_id).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<JsonElement> response) {
                try {
                    Util.dismissLoader();
                    Util.LOG("CODE:", "" + response.code());
                    // A non-success response leaves the current list unchanged, and only its code
                    // is logged.
                    if (response.isSuccessful()) {
                        try {
                            // body().toString() yields the JSON text, which Gson parses again in
                            // UpdateModelListUI.
                            UpdateModelListUI(response.body().toString());
                            Util.dismissLoader();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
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
    }


    /**
     * An empty list shows the empty text; a null or empty one leaves the previous adapter.
     */
    private void UpdateModelListUI(String data) {

        Gson gson = new Gson();

        // Gson needs the TypeToken to rebuild the generic ArrayList of AutoboxModel; a JSON null
        // gives null.
        autoboxModels = gson.fromJson(data, new TypeToken<ArrayList<AutoboxModel>>() {
        }.getType());

        if (autoboxModels != null) {
            toggleEmptyItemsText(autoboxModels.size());
            if (autoboxModels.size() > 0) {
                AutoboxListAdapter adapter = new AutoboxListAdapter(autoboxModels, AutoboxModelListActivity.this);
                recyclerView.setAdapter(adapter);
            }

        }
    }

    private void toggleEmptyItemsText(int count) {
        if (count > 0) {
            noItemView.setVisibility(View.GONE);
        } else {
            noItemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up returns to XOneHomeActivity. CLEAR_TOP finishes the activities above an existing
        // instance instead of stacking a new copy, and this screen is finished too.
        if (item.getItemId() == android.R.id.home) {

            Intent upIntent = new Intent(this, XOneHomeActivity.class);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
