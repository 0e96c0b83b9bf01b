/*
 * Shows the user's model library in a two-column grid, with status filters, a name search,
 * pull-to-refresh and an entry into the offline viewer. onCreate wires the views and starts the
 * first load. GetModelsList2 then picks an endpoint from two things: whether an ID_TOKEN is
 * stored, and the filter index. Each RxJava request runs on a new thread and delivers its result
 * on the main thread, where Gson parses the response, the models are counted and a fresh adapter
 * is attached. The count fields and filterIndex are shared between the loaders and the filter
 * popup. Signed-in users may also be offered a one-time merge of device-built models into their
 * account.
 */
package com.pelvera.ai.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.adapters.EditedModelListAdapter;
import com.pelvera.ai.models.cleanupModels.CleanupModelJSON;
import com.pelvera.ai.models.logError.AppInfo;
import com.pelvera.ai.models.logError.DeviceInfo;
import com.pelvera.ai.models.logError.ErrorInfo;
import com.pelvera.ai.models.logError.ErrorPayload;
import com.pelvera.ai.models.logError.UserDetail;
import com.pelvera.ai.models.modelList.ModelListJson;
import com.pelvera.ai.profile.adapter.ModelListAdapter;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.InternetCheck;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Filter indices used throughout: 0 all models (null status), 1 done, 2 pending, 3 edited
 * (clean-up models from a separate endpoint) and 4 failed. Any load can be started from onCreate,
 * pull-to-refresh, the filter popup or a token refresh.
 */
public class AssetsActivity extends AppCompatActivity {
    private static final String TAG = "AssetsActivity";
    /**
     * Models kept from the latest status-list load, after dropping entries with a null name or
     * named "NA". It is rebuilt on every list load and reversed in place when it holds more than
     * one model. The name search reads it.
     */
    ArrayList<ModelListJson> filteredModelList;
    private RecyclerView recyclerView;
    private ModelListAdapter modelListAdapter;
    private EditedModelListAdapter editedModelListAdapter;
    /**
     * Layout manager scroll state, saved just before each request and restored when the response
     * arrives, so reloading or switching filters keeps the scroll position.
     */
    private Parcelable recyclerViewState;
    private SwipeRefreshLayout pullToRefresh;
    private TextView noModelView;
    /**
     * Index of the last load that was started; pull-to-refresh reloads with it. A guest choosing
     * index 3 does not change it, because GetCleanUpModels only sets it for signed-in users.
     */
    public int filterIndex = 0;
    /**
     * Read from the DEVICE_ID preference and used by the merge check and the merge call; the guest
     * list load gets its id from Util.getDeviceId instead.
     */
    String deviceId = null;
    Activity activity;
    private SharedPreferences prefs;
    private String userEmail;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView model_count;
    private CardView import_model_button, model_list_filter, search_model_button;
    private CardView search_layout;
    private SearchView searched_input;
    private FirebaseUser user;
    /**
     * Only an index-0 load recomputes the all, completed, pending and failed totals, so while
     * another filter is shown they keep the values from the last unfiltered load. editedModelCount
     * is set only by GetCleanUpModelsCount, which runs for signed-in users.
     */
    private int allModelCount = 0, completedModelCount = 0, pendingModelCount = 0, failedModelCount = 0, editedModelCount = 0;
    /**
     * Limits the forced token refresh to one per activity instance; nothing resets it.
     */
    boolean isRefreshedOnce = false;

    /**
     * Logs a Firebase Analytics event whose name is button_name, with the same value as log_type,
     * model_name as log_data and the stored email, or an empty string when none is stored.
     */
    private void LogAnalytics(String button_name, String model_name) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("log_type", button_name);
        bundle.putString("log_data", model_name);
        bundle.putString("user_email", prefs.getString("USER_EMAIL", ""));
        mFirebaseAnalytics.logEvent(button_name, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they would return null.
        setContentView(R.layout.activity_assets);
        // Only Resources.NotFoundException is caught here; any other exception thrown during setup
        // leaves onCreate.
        try {
            activity = this;
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Stays null for a guest; it is shown in the merge prompt and sent with the merge
            // request.
            userEmail = prefs.getString("USER_EMAIL", null);
            Util.LOG("USER EMAIL: ", userEmail);
            user = FirebaseAuth.getInstance().getCurrentUser();

            noModelView = findViewById(R.id.empty_model_view1);
            recyclerView = findViewById(R.id.models_recycler_view);
            search_model_button = findViewById(R.id.search_model_button);
            search_layout = findViewById(R.id.search_layout);
            searched_input = findViewById(R.id.searched_input);
            // Clearing focus keeps the search field from starting focused when the screen opens.
            searched_input.clearFocus();
            model_list_filter = findViewById(R.id.filter_button);
            model_count = findViewById(R.id.model_count);

            model_list_filter.setOnClickListener(view -> {
                showFilterPopup();
            });

            import_model_button = findViewById(R.id.import_model_button);
            import_model_button.setOnClickListener(v -> {
                // A guest has no Firebase user, so the display name is logged only when signed in.
                startActivity(new Intent(activity, ViewerActivity.class));
                // Called right after startActivity, so the slide animation applies to this launch.
                activity.overridePendingTransition(R.anim.right_in, R.anim.exit_left);
                if (user != null) LogAnalytics("offline_viewer", "" + user.getDisplayName());
            });

            // Two columns, scrolling vertically, not reversed; the reversed model order comes from
            // reverseList, not from the layout manager.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);

            pullToRefresh = findViewById(R.id.pullToRefresh);

            // A pull reloads whatever filter was last requested, so a refresh on the failed filter
            // loads failed models again.
            pullToRefresh.setOnRefreshListener(() -> {
                if (InternetCheck.isInternetAvailable(activity))
                    GetModelsList2(filterIndex);
                else
                    Toast.makeText(activity, "Internet Not Available!!", Toast.LENGTH_SHORT).show();

                // The spinner is stopped as soon as the request has been started, not when it
                // finishes; the loader shown by the load methods covers the wait.
                pullToRefresh.setRefreshing(false);
            });

            deviceId = prefs.getString("DEVICE_ID", null);

            // The merge check runs only when the device is online, an ID_TOKEN and a device id are
            // stored, and the prompt has never been shown. The list loads whenever the device is
            // online; offline, only a toast appears and pull-to-refresh can retry.
            if (InternetCheck.isInternetAvailable(activity)) {
                if (prefs.getString("ID_TOKEN", null) != null && deviceId != null)
                    if (!prefs.getBoolean("SEEN_MERGE_POPUP", false))
                        CheckIfModelsBuildUsingDeviceID(deviceId);

                GetModelsList2(filterIndex);
            } else
                Toast.makeText(activity, "Internet Not Available!!", Toast.LENGTH_SHORT).show();

            ModelSearchAction();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Links the search button and the search field: the button hides itself and shows the search
     * layout, closing the field reverses this, and every text change filters the grid at once.
     */
    private void ModelSearchAction() {
        searched_input.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                filterModelList(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself; filtering has
                // already happened on each text change.
                return false;
            }
        });

        // Returning true consumes the close event, so the widget's default clear-and-collapse does
        // not run; the search layout is hidden and the button shown instead.
        searched_input.setOnCloseListener(() -> {
            search_model_button.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
            AppConfig.LogButtonClickEvent(activity, "searched_input");
            return true;
        });

        search_model_button.setOnClickListener(v -> {
            search_model_button.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
            AppConfig.LogButtonClickEvent(activity, "search_model_button");
        });
    }

    /**
     * Case-insensitive substring match against model names. For example, the query "chair" matches
     * "Office Chair" and "CHAIRS". An empty query matches every name, which restores the full
     * list. When nothing matches, a toast appears and the grid keeps its current contents.
     */
    private void filterModelList(String newText) {
        ArrayList<ModelListJson> searchedModel = new ArrayList<>();
        for (ModelListJson models : filteredModelList) {
            if (models.getName().toLowerCase().contains(newText.toLowerCase(Locale.ROOT))) {
                searchedModel.add(models);
            }
        }

        if (searchedModel.isEmpty()) {
            Toast.makeText(activity, "No Model Found!", Toast.LENGTH_SHORT).show();
        } else {
            // Matches come out in the order of filteredModelList, which is already reversed, so
            // they keep the order shown in the grid. Only the status-list adapter is filtered; the
            // search button is hidden while the edited list is shown.
            modelListAdapter.setFilteredList(searchedModel);
        }
    }


    /**
     * Builds a new dialog on every open from the current count fields, so the labels reflect the
     * latest loads at the moment it opens.
     */
    private void showFilterPopup() {
        View view = LayoutInflater.from(activity).inflate(R.layout.filter_popup, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        AlertDialog myDialog = builder.create();
        // The transparent window background lets the inflated layout draw its own shape, and top
        // gravity pins the dialog to the top of the screen.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.getWindow().setGravity(Gravity.TOP);

        LinearLayout filter_menu_layout = view.findViewById(R.id.filter_menu_layout);
        LinearLayout no_model_to_filter_layout = view.findViewById(R.id.no_model_to_filter_layout);

        // The options appear only when at least one model or edited model has been counted; before
        // the first response arrives both counts are zero, so the placeholder shows.
        if (allModelCount + editedModelCount > 0) {
            filter_menu_layout.setVisibility(View.VISIBLE);
            no_model_to_filter_layout.setVisibility(View.GONE);
        } else {
            filter_menu_layout.setVisibility(View.GONE);
            no_model_to_filter_layout.setVisibility(View.VISIBLE);
        }

        CardView all_model_button = view.findViewById(R.id.all_models);
        CardView completed_model_button = view.findViewById(R.id.completed_models);
        CardView pending_model_button = view.findViewById(R.id.pending_models);
        CardView failed_model_button = view.findViewById(R.id.failed_models);
        CardView edited_model_button = view.findViewById(R.id.edited_models);

        TextView allModelCount_view = view.findViewById(R.id.allModelCount);
        TextView completedModelCount_view = view.findViewById(R.id.completedModelCount);
        TextView pendingModelCount_view = view.findViewById(R.id.pendingModelCount);
        TextView editedModelCount_view = view.findViewById(R.id.editedModelCount);
        TextView failedModelCount_view = view.findViewById(R.id.failedModelCount);

        // Example: allModelCount 5 and editedModelCount 2 give "All Models (5)" and "Edited Models
        // (2/5)".
        String all_model_button_text = "All Models (" + allModelCount + ")", completed_model_button_text = "Completed Models (" + completedModelCount + ")",
                pending_model_button_text = "Pending Models (" + pendingModelCount + ")", failed_model_button_text = "Failed Models (" + failedModelCount + ")",
                edited_model_button_text = "Edited Models (" + editedModelCount + "/" + allModelCount + ")";

        allModelCount_view.setText(all_model_button_text);
        completedModelCount_view.setText(completed_model_button_text);
        pendingModelCount_view.setText(pending_model_button_text);
        failedModelCount_view.setText(failed_model_button_text);
        editedModelCount_view.setText(edited_model_button_text);

        // Failed and pending options are hidden when their count is zero; the all and completed
        // options are always shown.
        if (failedModelCount > 0)
            failed_model_button.setVisibility(View.VISIBLE);
        else
            failed_model_button.setVisibility(View.GONE);

        if (pendingModelCount > 0)
            pending_model_button.setVisibility(View.VISIBLE);
        else
            pending_model_button.setVisibility(View.GONE);

        // The edited option needs a stored ID_TOKEN, matching GetCleanUpModels, which only loads
        // for signed-in users.
        if (prefs.getString("ID_TOKEN", null) == null)
            edited_model_button.setVisibility(View.GONE);
        else
            edited_model_button.setVisibility(View.VISIBLE);

        // Each option dismisses the dialog, starts a load for its index and sets the header at
        // once, using the label text captured when the popup opened rather than the count the new
        // response brings.
        all_model_button.setOnClickListener(view1 -> {
            myDialog.dismiss();
            GetModelsList2(0);
            model_count.setText(all_model_button_text);
        });
        completed_model_button.setOnClickListener(view1 -> {
            myDialog.dismiss();
            GetModelsList2(1);
            model_count.setText(completed_model_button_text);
        });
        pending_model_button.setOnClickListener(view1 -> {
            myDialog.dismiss();
            GetModelsList2(2);
            model_count.setText(pending_model_button_text);
        });
        edited_model_button.setOnClickListener(view1 -> {
            myDialog.dismiss();
            GetModelsList2(3);
            model_count.setText(edited_model_button_text);
        });
        failed_model_button.setOnClickListener(view1 -> {
            myDialog.dismiss();
            GetModelsList2(4);
            model_count.setText(failed_model_button_text);
        });

        myDialog.show();

    }

    /**
     * Asks for every model built on this device (null status) and counts those whose preferences,
     * status and automate-build flag are non-null and whose flag is true. Example: three models
     * flagged true, false and missing give a count of 1 and the prompt "1 model found…".
     * SEEN_MERGE_POPUP is written before the dialog opens, so the prompt is offered at most once,
     * whether the user merges or cancels.
     */
    private void CheckIfModelsBuildUsingDeviceID(String deviceId) {
        try {
            Observable<Response<JsonElement>> observable = RestClient.getInstance().GetModelListForDeviceId(null, deviceId);
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> responseBodyResponse) {
                            try {
                                if (responseBodyResponse.isSuccessful()) {
                                    // The parsed JsonElement is turned back into JSON text for
                                    // Gson. The TypeToken subclass keeps the ArrayList element
                                    // type, which erasure would otherwise lose.
                                    String responseBody = responseBodyResponse.body().toString();

                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<ModelListJson>>() {
                                    }.getType();
                                    ArrayList<ModelListJson> modelListJsons = gson.fromJson(responseBody, type);
                                    ArrayList<ModelListJson> list = new ArrayList<>();
                                    if (modelListJsons != null) {
                                        Util.LOG("List SIZE: ", "" + modelListJsons.size());
                                        for (ModelListJson modelJson : modelListJsons) {
                                            if (modelJson.getUserPreferences() != null && modelJson.getStatus() != null && modelJson.getUserPreferences().getIsAutomateBuildType() != null) {
                                                if (modelJson.getUserPreferences().getIsAutomateBuildType()) {
                                                    list.add(modelJson);
                                                }
                                            }
                                        }
                                        Util.LOG("List SIZE: ", "" + modelListJsons.size());

                                        if (list.size() > 0) {
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                                            editor.putBoolean("SEEN_MERGE_POPUP", true);
                                            editor.apply();
                                            ShowModelMergeAlert(list.size());
                                        }
                                    }

                                } else {
                                    // On an HTTP error, the error body is read as JSON and its
                                    // "message" is reported through AppConfig.LogApiError. A body
                                    // that is not JSON or lacks "message" throws, and the catch
                                    // below only logs it.
                                    JSONObject jsonObject = new JSONObject(responseBodyResponse.errorBody().string());
                                    AppConfig.LogApiError(activity, "GetModelListForDeviceId", "" + responseBodyResponse.code(), "" + jsonObject.get("message").toString());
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
                            Util.LOG("onCompleted:", "");
                        }
                    });
        } catch (Exception e) {
            // Covers failures while building or subscribing to the request. The empty anonymous
            // Object's enclosing method resolves to this method's name, which is passed to
            // LogError.
            e.printStackTrace();
            LogError("" + getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Not cancelable, so only the Merge or cancel button closes it. Example: countVal 2 gives "2
     * models found in this device not linked with any account. Shall we link that to " followed by
     * the stored email and "?".
     */
    private void ShowModelMergeAlert(int countVal) {
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView viewTitle = view.findViewById(R.id.alert_title);
        viewTitle.setText("Update Email !");

        TextView description = view.findViewById(R.id.alert_description);
        description.setText(countVal + " " + (countVal == 1 ? "model" : "models") + " found in this device not linked with any account. Shall we link that to " + userEmail + "?");

        CardView continue_button = view.findViewById(R.id.continue_button);
        TextView continue_button_txt = view.findViewById(R.id.continue_button_txt);
        continue_button_txt.setText("Merge Models");
        continue_button.setOnClickListener(v -> {
            dialog.dismiss();
            // Uses the email and device id fields read in onCreate, not values from the server
            // response.
            MergeModelsWithEmailAndDeviceId(userEmail, deviceId);
        });
        CardView cancel_button = view.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Sends the device id and email to link device-built models to the account. On success it
     * shows a toast, replaces this screen with the home screen and sets PREVIEW_LIST. Every
     * outcome dismisses the loader, and an HTTP error is also reported through LogApiError.
     */
    private void MergeModelsWithEmailAndDeviceId(String emailVal, String dveiceVal) {
        Util.showLoader(activity, "Processing, please wait...");

        try {
            Util.LOG("EMAIL: ", emailVal + " >>>> deviceID :  " + dveiceVal);
            Observable<Response<JsonElement>> observable = RestClient.getInstance().UpdateEmailWithDeviceId(dveiceVal, emailVal);
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> responseBodyResponse) {
                            try {
                                Util.dismissLoader();
                                if (responseBodyResponse.isSuccessful()) {
                                    Toast.makeText(activity, "Email Updated with Device ID!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(activity, XOneHomeActivity.class);

                                    // The activity is finished before the home screen starts, and
                                    // the zero transitions around both calls suppress the close
                                    // and open animations.
                                    activity.finish();
                                    activity.overridePendingTransition(0, 0);
                                    startActivity(intent);
                                    activity.overridePendingTransition(0, 0);

                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk in the background, so readers in this process see
                                    // PREVIEW_LIST as true immediately.
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                                    editor.putBoolean("PREVIEW_LIST", true);
                                    editor.apply();
                                } else {
                                    JSONObject jsonObject = new JSONObject(responseBodyResponse.errorBody().string());
                                    AppConfig.LogApiError(activity, "UpdateEmailWithDeviceId", "" + responseBodyResponse.code(), "" + jsonObject.get("message").toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Util.dismissLoader();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("Error", "Error    " + e.getLocalizedMessage());
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogError("" + getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Dispatches a load. Example: a guest with index 2 calls GetModelsListWithDeviceId(2); a
     * signed-in user with index 3 calls GetCleanUpModels(3, true). Index 3 also hides search,
     * because search only filters the status-list adapter. Signed-in calls refresh
     * editedModelCount as well, in a separate request whose response may arrive before or after
     * the list.
     */
    public void GetModelsList2(int filter_index) {

        if (prefs.getString("ID_TOKEN", null) == null) {
            if (filter_index == 3) {
                // Guests get only a toast from GetCleanUpModels; the grid keeps its previous
                // contents.
                GetCleanUpModels(filter_index, false);
                search_model_button.setVisibility(View.GONE);
            } else {
                GetModelsListWithDeviceId(filter_index);
            }
        } else {
            if (filter_index == 3) {
                GetCleanUpModels(filter_index, true);
                search_model_button.setVisibility(View.GONE);
            } else {
                GetModelsListWithEmail(filter_index);
            }
            GetCleanUpModelsCount();
        }
    }


    /**
     * For signed-in users, loads the clean-up (edited) models by email into an
     * EditedModelListAdapter. It leaves filteredModelList and the status totals untouched, so
     * those still describe the previous status list.
     */
    public void GetCleanUpModels(int filter_index, boolean isLoggedIn) {
        try {
            if (isLoggedIn) {
                Util.showLoader(AssetsActivity.this, "Loading Models..");
                this.filterIndex = filter_index;

                Util.LOG("LOG -------  ", "Clenup models list>>> ");

                recyclerViewState = Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();

                Observable<Response<JsonElement>> observable;
                observable = RestClient.getInstance().GetCleanUpModels(prefs.getString("USER_EMAIL", null));
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Response<JsonElement>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Response<JsonElement> responseBodyResponse) {
                                try {
                                    Util.dismissLoader();
                                    if (responseBodyResponse.isSuccessful()) {
                                        String responseBody = responseBodyResponse.body().toString();
                                        Util.LOG("jsondata: ", "" + responseBody);
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ArrayList<CleanupModelJSON>>() {
                                        }.getType();
                                        ArrayList<CleanupModelJSON> modelListJsons = gson.fromJson(responseBody, type);

                                        // reverseList returns null for lists of one or fewer, so
                                        // it is only called above one; a list of zero or one is
                                        // passed as it is.
                                        if (modelListJsons.size() > 1) {
                                            editedModelListAdapter = new EditedModelListAdapter(reverseList(modelListJsons), AssetsActivity.this, prefs.getString("USER_EMAIL", null));
                                        } else
                                            editedModelListAdapter = new EditedModelListAdapter(modelListJsons, AssetsActivity.this, prefs.getString("USER_EMAIL", null));

                                        // With zero edited models, index 3 selects the clean-up
                                        // empty text.
                                        toggleEmptyProcessingModels(modelListJsons.size(), filter_index);

                                        // Restores the scroll state saved before the request, then
                                        // swaps in the new adapter.
                                        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                        recyclerView.setAdapter(editedModelListAdapter);
                                        editedModelListAdapter.notifyDataSetChanged();
                                    } else {
                                        Util.LOG("CODE: ", responseBodyResponse.code() + "");
                                        // The server's "message" is shown to the user as a toast,
                                        // whereas the other loaders report it through LogApiError.
                                        JSONObject jsonObject = new JSONObject(responseBodyResponse.errorBody().string());
                                        Toast.makeText(activity, "" + jsonObject.get("message"), Toast.LENGTH_SHORT).show();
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
            } else {
                Toast.makeText(activity, "Edited Models Not Available!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogError("" + activity.getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Calls the same endpoint as GetCleanUpModels but only stores the list size in
     * editedModelCount, which the filter popup shows. It changes no view and shows no loader, and
     * errors are only logged.
     */
    public void GetCleanUpModelsCount() {
        try {
            Observable<Response<JsonElement>> observable;
            observable = RestClient.getInstance().GetCleanUpModels(prefs.getString("USER_EMAIL", null));
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> responseBodyResponse) {
                            try {
                                if (responseBodyResponse.isSuccessful()) {
                                    String responseBody = responseBodyResponse.body().toString();
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<CleanupModelJSON>>() {
                                    }.getType();
                                    ArrayList<CleanupModelJSON> modelListJsons = gson.fromJson(responseBody, type);
                                    editedModelCount = modelListJsons.size();
                                } else {
                                    JSONObject jsonObject = new JSONObject(responseBodyResponse.errorBody().string());
                                    AppConfig.LogApiError(activity, "get-clean-up-models", "" + responseBodyResponse.code(), "" + jsonObject.get("message").toString());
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the signed-in user's models with the stored ID token and a status for the chosen
     * filter. Parsing, counting, the adapter swap and scroll restore happen on the main thread
     * when the response arrives. An invalid-credential error triggers one token refresh, followed
     * by a reload.
     */
    public void GetModelsListWithEmail(int filter_index) {
        try {
            // Replaced before the request is sent, so until the response arrives a search sees an
            // empty list rather than the old one.
            filteredModelList = new ArrayList<>();
            if (filter_index == 0) {
                allModelCount = 0;
                completedModelCount = 0;
                pendingModelCount = 0;
                failedModelCount = 0;
            }

            Util.LOG("LOG  ********  ", " GetModelsListWithEmail ");
            Util.showLoader(AssetsActivity.this, "Loading Models..");
            this.filterIndex = filter_index;

            // Example: index 4 sends "failed" and index 0 sends a null status; only index 0 resets
            // and recomputes the totals.
            String status = null;
            if (filter_index == 0) {
                status = null;
            } else if (filter_index == 1) {
                status = "done";
            } else if (filter_index == 2) {
                status = "pending";
            } else if (filter_index == 3) {
                status = "edited";
            } else if (filter_index == 4) {
                status = "failed";
            }

            recyclerViewState = Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();

            Observable<Response<JsonElement>> observable;
            observable = RestClient.getInstance().GetModelList2(status, prefs.getString("ID_TOKEN", null));
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> jsonCustomerResponse) {
                            try {
                                Util.dismissLoader();
                                if (jsonCustomerResponse.isSuccessful()) {
                                    String responseBody = jsonCustomerResponse.body().toString();
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<ModelListJson>>() {
                                    }.getType();
                                    ArrayList<ModelListJson> modelListJsons = gson.fromJson(responseBody, type);
                                    if (modelListJsons != null) {
                                        for (ModelListJson modelListJson : modelListJsons) {
                                            if (modelListJson.getName() != null) {
                                                if (!modelListJson.getName().equalsIgnoreCase("NA")) {
                                                    filteredModelList.add(modelListJson);
                                                    // Totals are only recounted on the unfiltered load.
                                                    // Any status other than "done" or "failed", or none,
                                                    // counts as pending. Example: statuses done, failed,
                                                    // processing, done give completed 2, failed 1,
                                                    // pending 1. Models with a null name or named "NA"
                                                    // in any case are left out of both the list and the
                                                    // counts.
                                                    if (filter_index == 0) {
                                                        if ("done".equalsIgnoreCase(modelListJson.getStatus()))
                                                            completedModelCount++;
                                                        else if ("failed".equalsIgnoreCase(modelListJson.getStatus()))
                                                            failedModelCount++;
                                                        else
                                                            pendingModelCount++;
                                                    }
                                                }
                                            }
                                        }
                                        // The totals are set only on the unfiltered load, and the
                                        // kept count is stored as LIBRARY_SIZE. Example: 4 kept
                                        // models give "All Models (4)". The header, filter and
                                        // search buttons are made visible only when the count is
                                        // above zero; with zero they stay as they were.
                                        if (filter_index == 0) {
                                            allModelCount = filteredModelList.size();
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                                            editor.putInt("LIBRARY_SIZE", allModelCount);
                                            editor.apply();

                                            String all_model_button_text = "All Models (" + allModelCount + ")";
                                            if (allModelCount > 0) {
                                                model_count.setText(all_model_button_text);
                                                model_list_filter.setVisibility(View.VISIBLE);
                                                search_model_button.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        // reverseList reverses filteredModelList itself, so the
                                        // adapter and later searches both see the reversed order;
                                        // for example, [a, b, c] becomes [c, b, a].
                                        if (filteredModelList.size() > 1) {
                                            modelListAdapter = new ModelListAdapter(reverseList(filteredModelList), AssetsActivity.this, prefs.getString("USER_EMAIL", null));
                                        } else
                                            modelListAdapter = new ModelListAdapter(filteredModelList, AssetsActivity.this, prefs.getString("USER_EMAIL", null));

                                        // With zero kept models, the empty text chosen for this
                                        // filter is shown.
                                        toggleEmptyProcessingModels(filteredModelList.size(), filter_index);
                                    }
                                    // This runs even when Gson returned null, in which case
                                    // modelListAdapter was not rebuilt and the previous adapter is
                                    // attached again.
                                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                    recyclerView.setAdapter(modelListAdapter);
                                    modelListAdapter.notifyDataSetChanged();
                                } else {
                                    // The server message goes to RefreshTokenIfRequired before it
                                    // is reported. A body without "message" throws before either
                                    // call and is only logged.
                                    JSONObject jsonObject = new JSONObject(jsonCustomerResponse.errorBody().string());
                                    String errorMessage = jsonObject.get("message").toString();
                                    RefreshTokenIfRequired(errorMessage);
                                    AppConfig.LogApiError(activity, "GetModelList2", "" + jsonCustomerResponse.code(), "" + jsonObject.get("message").toString());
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
        } catch (Exception e) {
            e.printStackTrace();
            LogError("" + activity.getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Acts only on the message "ERROR_INVALID_CREDENTIAL", in any case, and only the first time.
     * The refresh completes asynchronously, so the flag is already set before the reload can fail
     * again, which stops a retry loop.
     */
    private void RefreshTokenIfRequired(String jsonResponse) {
        if (jsonResponse.equalsIgnoreCase("ERROR_INVALID_CREDENTIAL") && !isRefreshedOnce) {
            GetFirebaseToken();
            isRefreshedOnce = true;
        }
    }

    /**
     * getIdToken(true) forces Firebase to issue a new token even if the cached one has not
     * expired. On success the token is stored as ID_TOKEN and index 0 is loaded, whatever filter
     * was shown, so the totals are recomputed. No failure listener is attached, so a failed
     * refresh keeps the old token and triggers no reload.
     */
    public void GetFirebaseToken() {
        user.getIdToken(true)
                .addOnSuccessListener(getTokenResult -> {
                    try {
                        String idToken = getTokenResult.getToken();
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                        editor.putString("ID_TOKEN", idToken);
                        editor.apply();
                        Util.LOG(TAG, "idToken refreshed");
                        GetModelsList2(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Guest counterpart of GetModelsListWithEmail: it queries by the id from Util.getDeviceId
     * instead of a token. An unsuccessful response only dismisses the loader; nothing is reported
     * and no token handling is attempted.
     */
    public void GetModelsListWithDeviceId(int filter_index) {
        try {
            filteredModelList = new ArrayList<>();
            if (filter_index == 0) {
                allModelCount = 0;
                completedModelCount = 0;
                pendingModelCount = 0;
                failedModelCount = 0;
            }

            Util.showLoader(AssetsActivity.this, "Loading Models..");
            this.filterIndex = filter_index;

            String status = null;
            if (filter_index == 0) {
                status = null;
            } else if (filter_index == 1) {
                status = "done";
            } else if (filter_index == 2) {
                status = "pending";
            } else if (filter_index == 3) {
                status = "edited";
            } else if (filter_index == 4) {
                status = "failed";
            }

            recyclerViewState = Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();

            Observable<Response<JsonElement>> observable;
            observable = RestClient.getInstance().GetModelListForDeviceId(status, Util.getDeviceId(activity.getContentResolver()));
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> jsonCustomerResponse) {
                            try {
                                Util.dismissLoader();
                                if (jsonCustomerResponse.isSuccessful()) {
                                    String responseBody = jsonCustomerResponse.body().toString();
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<ModelListJson>>() {
                                    }.getType();
                                    ArrayList<ModelListJson> modelListJsons = gson.fromJson(responseBody, type);
                                    if (modelListJsons != null) {
                                        for (ModelListJson modelListJson : modelListJsons) {
                                            if (modelListJson.getName() != null) {
                                                if (!modelListJson.getName().equalsIgnoreCase("NA")) {
                                                    filteredModelList.add(modelListJson);
                                                    // Same counting rule as the email load: totals only
                                                    // on index 0, and every status other than done or
                                                    // failed counts as pending.
                                                    if (filter_index == 0) {
                                                        if ("done".equalsIgnoreCase(modelListJson.getStatus()))
                                                            completedModelCount++;
                                                        else if ("failed".equalsIgnoreCase(modelListJson.getStatus()))
                                                            failedModelCount++;
                                                        else
                                                            pendingModelCount++;
                                                    }
                                                }
                                            }
                                        }
                                        if (filter_index == 0) {
                                            allModelCount = filteredModelList.size();
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                                            editor.putInt("LIBRARY_SIZE", allModelCount);
                                            editor.apply();

                                            String all_model_button_text = "All Models (" + allModelCount + ")";
                                            if (allModelCount > 0) {
                                                model_count.setText(all_model_button_text);
                                                model_list_filter.setVisibility(View.VISIBLE);
                                                search_model_button.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        if (filteredModelList.size() > 1) {
                                            modelListAdapter = new ModelListAdapter(reverseList(filteredModelList), AssetsActivity.this, prefs.getString("USER_EMAIL", null));
                                        } else
                                            modelListAdapter = new ModelListAdapter(filteredModelList, AssetsActivity.this, prefs.getString("USER_EMAIL", null));

                                        toggleEmptyProcessingModels(filteredModelList.size(), filter_index);
                                    }
                                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                    recyclerView.setAdapter(modelListAdapter);
                                    modelListAdapter.notifyDataSetChanged();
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
        } catch (Exception e) {
            e.printStackTrace();
            LogError("" + activity.getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Reverses the list in place and returns the same instance, or null when it holds at most one
     * element. Trace for [a, b, c]: remove a, leaving [b, c]; the recursive call removes b, hits
     * the base case on [c] and appends b, giving [c, b]; appending a gives [c, b, a].
     */
    public static <T> ArrayList<T> reverseList(ArrayList<T> list) {
        //Base case
        if (list.size() <= 1)
            return null;

        //Get Current input value
        T value = list.remove(0);

        //Reverse the rest of the list in place; recursion ends when at most one element is left
        reverseList(list);

        //Append the removed first value to the end of the list
        list.add(value);
        return list;
    }

    /**
     * Hides the empty-state text when there are models; otherwise sets the text for the filter and
     * shows it.
     */
    private void toggleEmptyProcessingModels(int modelCount, int filter_index) {
        if (modelCount > 0) {
            noModelView.setVisibility(View.GONE);
        } else {
            UpdateEmptyListText(noModelView, filter_index);
            noModelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Indices 2, 3 and 4 have their own text; any other index, including 0 and 1, uses the
     * default. Example: an empty failed filter shows "No failed model available."
     */
    private void UpdateEmptyListText(TextView textView, int index) {
        String emptyText = "Looks like you haven't made any model so far. Start making one by going into scan page";
        switch (index) {
            case 2:
                emptyText = "Looks like your all models are completed.";
                break;
            case 3:
                emptyText = "You Don't have any Clean-up requested models.";
                break;
            case 4:
                emptyText = "No failed model available.";
                break;
        }
        textView.setText(emptyText);
    }

    /**
     * Builds an error report from the exception details, the stored email and Android id, the SDK
     * level with model and manufacturer, and the app name and version with a fixed third AppInfo
     * value. It prints the report to the log and posts it. The response is only logged, a network
     * error is ignored, and an exception while building the report is only printed.
     */
    public void LogError(String className, String methodName, String ExceptionMsg) {
        try {
            ErrorInfo errorInfo = new ErrorInfo(className, methodName, ExceptionMsg);

            String userEmail = prefs.getString("USER_EMAIL", null);
            String userAndroidId = Util.getDeviceId(activity.getContentResolver());
            UserDetail userDetail = new UserDetail(userEmail, userAndroidId);

            int sdkVersion = Build.VERSION.SDK_INT;
            String deviceName = Build.MODEL;
            String deviceManufacturer = Build.MANUFACTURER;

            // The SDK level is sent as a string, and the device name is the model and the
            // manufacturer joined by one space.
            DeviceInfo deviceInfo = new DeviceInfo("" + sdkVersion, (deviceName + " " + deviceManufacturer));

            String app_name = "" + getString(R.string.app_name);
            String app_version = AppConfig.getAppVersion(activity);

            AppInfo appInfo = new AppInfo(app_name, app_version, "15");
            ErrorPayload errorPayload = new ErrorPayload(errorInfo, userDetail, deviceInfo, appInfo);

            Gson gson = new Gson();
            String jsonData = gson.toJson(errorPayload);
            String logMessage = AppConfig.getPrintJson(jsonData);

            Util.LOG("LOG_ERROR", "" + logMessage);

            Observable<Response<JsonElement>> observable;
            observable = RestClient.getInstance().LogError(errorPayload);
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> jsonCustomerResponse) {
                            if (jsonCustomerResponse.isSuccessful()) {
                                Util.LOG(TAG, "Errors Logged!!");
                            } else {
                                Util.LOG(TAG, "Couldn't log error!!");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public with a single View parameter, the signature Android needs for a method named in a
     * layout's android:onClick; the view itself is ignored.
     */
    public void OnCLickBack(View view) {
        GoBackToPreviousPage();
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task and starts the home
     * screen as its new root; the slide transition is applied after finish.
     */
    private void GoBackToPreviousPage() {
        Intent intent = new Intent(AssetsActivity.this, XOneHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    /**
     * super is not called, so the default back handling never runs; back always rebuilds the task
     * around the home screen.
     */
    @Override
    public void onBackPressed() {
        try {
            GoBackToPreviousPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
