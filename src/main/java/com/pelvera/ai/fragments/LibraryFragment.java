/*
 * Shows the user's library of models in a two-column grid, loads it from a REST backend and lets
 * the user filter it by status from a popup. Every load goes through GetModelsList2. It takes the
 * account path when an "ID_TOKEN" preference exists and the device-id path otherwise, and it sends
 * index 3 to a separate edited (clean-up) list. Each loader saves the grid's scroll state, calls
 * RestClient on a new thread, parses the JSON with Gson on the main thread, swaps in a new adapter
 * and toggles the empty-state text. The status counters and the unfiltered list are fields shared
 * by the loaders, the filter popup and the search box, and only an index-0 load rebuilds the
 * counters. On start the fragment may also offer to merge models built under the device id into
 * the user's email, and errors raised while setting up a request are reported through LogError.
 */
package com.pelvera.ai.fragments;

import static com.pelvera.ai.utils.Util.LOG;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.activities.ViewerActivity;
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
 * The profile-picture click casts the host activity to XOneHomeActivity, so the fragment only
 * works in that host. Most view fields are bound in onViewCreated and stay null until it runs.
 */
public class LibraryFragment extends Fragment {
    private static final String TAG = "LibraryFragment";
    private RecyclerView recyclerView;
    private ModelListAdapter modelListAdapter;
    private EditedModelListAdapter editedModelListAdapter;
    private TextView noModelView,model_count;
    private SwipeRefreshLayout pullToRefresh;
    private TextView user_name;
    private SearchView searched_input;
    private ImageView user_profile_pic;
    private FirebaseUser user;
    /**
     * The grid's scroll position is captured just before each list request and reapplied after the
     * new adapter is set, so a reload or a filter change keeps the user's place.
     */
    private Parcelable recyclerViewState;
    private String userEmail;
    private SharedPreferences prefs;
    private CardView model_list_filter, search_model_button,search_layout;
    /**
     * Active status filter: 0 all, 1 completed ("done"), 2 pending, 3 edited (clean-up list), 4
     * failed. Each loader sets it, and pull-to-refresh reuses it.
     */
    public int filterIndex = 0;
    private CardView import_model_button;
    /**
     * Holds the models from the last regular load, minus unnamed and "NA" entries. When it has
     * more than one item it is reversed in place, and it is the source that search filters
     * against.
     */
    ArrayList<ModelListJson> filteredModelList;
    /**
     * Device id read from the "DEVICE_ID" preference and used by the merge check and the merge
     * request. The device-id list loader asks Util.getDeviceId instead.
     */
    String deviceId = null;

    /**
     * Per-status totals shown in the filter popup. Only an index-0 load resets and recounts the
     * first four. editedModelCount is set by GetCleanUpModelsCount, which runs only for account
     * users. Each model counts once: "done" goes to completed, "failed" goes to failed, and
     * anything else, including a null status, goes to pending.
     */
    private int allModelCount = 0, completedModelCount = 0,pendingModelCount = 0
            , failedModelCount = 0, editedModelCount = 0;

    public LibraryFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with no arguments bundle; all state comes from preferences and the
     * network in onViewCreated.
     */
    public static LibraryFragment newInstance() {
        LibraryFragment fragment = new LibraryFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; onViewCreated looks up the views later
        // through getView().
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    /**
     * Shows the search field but, unlike the search button's click listener, leaves the button
     * itself visible.
     */
    public void EnableSearchBox(View view) {
        search_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Guards RefreshTokenIfRequired so an invalid-credential error triggers at most one forced
     * token refresh per fragment instance. Nothing in this class resets it.
     */
    boolean isRefreshedOnce = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only Resources.NotFoundException is caught here; any other exception thrown while
        // binding views propagates to the framework.
        try  {
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            userEmail = prefs.getString("USER_EMAIL", null);
            LOG("USER EMAIL: ", userEmail);

            // Null when no one is signed in to Firebase, which selects the "Hello Guest," greeting
            // below.
            user = FirebaseAuth.getInstance().getCurrentUser();
            noModelView = getView().findViewById(R.id.empty_model_view1);
            recyclerView = getView().findViewById(R.id.models_recycler_view);
            search_model_button = getView().findViewById(R.id.search_model_button);
            search_layout = getView().findViewById(R.id.search_layout);
            searched_input = getView().findViewById(R.id.searched_input);
            searched_input.clearFocus();
            model_list_filter = getView().findViewById(R.id.notification_button);
            model_count = getView().findViewById(R.id.model_count);
            model_list_filter.setOnClickListener(view1 -> {
                showFilterPopup();
            });

            import_model_button = getView().findViewById(R.id.import_model_button);
            CardView pic_layout = getView().findViewById(R.id.pic_layout);
            pic_layout.setOnClickListener(view1 -> {
                ((XOneHomeActivity)getActivity()).OpenProfile();
            });
            // Opens ViewerActivity with a slide transition and passes no extras in the intent.
            import_model_button.setOnClickListener(view1 -> {
                startActivity(new Intent(getActivity(), ViewerActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.exit_left);
            });

            user_profile_pic = getView().findViewById(R.id.user_profile_pic);
            user_name = getView().findViewById(R.id.user_name);
            // Two fixed columns, scrolling vertically.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(manager);

            pullToRefresh = getView().findViewById(R.id.pullToRefresh);
            // Reloads whichever filter is active. The spinner stops at once because each loader
            // shows its own loader dialog while the request runs.
            pullToRefresh.setOnRefreshListener(() -> {
                if (InternetCheck.isInternetAvailable(getActivity())) {
                    GetModelsList2(filterIndex);
                } else {
                    Toast.makeText(getActivity(), "Internet Not Available!!", Toast.LENGTH_SHORT).show();
                }
                pullToRefresh.setRefreshing(false);
            });

            deviceId = prefs.getString("DEVICE_ID", null);
            if (InternetCheck.isInternetAvailable(getActivity())) {

                // The merge offer needs an account token, a stored device id and a popup not yet
                // seen. It runs alongside the list load, not before it.
                if (prefs.getString("ID_TOKEN", null) != null
                        && deviceId != null
                        && !prefs.getBoolean("SEEN_MERGE_POPUP", false)) {
                    CheckIfModelsBuildUsingDeviceID(deviceId);
                }
                // filterIndex is 0 on a fresh instance, so the first load is the full list and
                // also rebuilds the status counters.
                GetModelsList2(filterIndex);

            } else {
                // When offline at start nothing is requested, and the grid stays empty until a
                // pull-to-refresh succeeds.
                Toast.makeText(getActivity(), "Internet Not Available!!", Toast.LENGTH_SHORT).show();
            }

            if (user != null) {
                if (user.getDisplayName() != null) {
                    String nameString = user.getDisplayName();
                    LOG("NAME: ","" + nameString);
                    // Keeps only the text before the first space, so a display name "First Last"
                    // greets as "Hello First,".
                    if (nameString.contains(" ")) {
                        user_name.setText("Hello " + nameString.substring(0, nameString.indexOf(" ")) + ",");
                    } else {
                        user_name.setText("Hello " + nameString + ",");
                    }
                } else {
                    // A signed-in user with no display name gets "Hello,".
                    user_name.setText("Hello" + ",");
                }
                Uri photoUrl = user.getPhotoUrl();
                if (photoUrl != null) {
                    // Glide loads the account photo asynchronously and crops it to a circle.
                    Glide.with(getContext()).load(photoUrl).apply(RequestOptions.circleCropTransform()).into(user_profile_pic);
                }
            } else {
                user_name.setText("Hello Guest,");
            }

            searched_input.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Submit is not handled; returning false lets SearchView run its default
                    // action.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Filters on every keystroke against filteredModelList, not against what the
                    // adapter shows now, so deleting characters widens the result again.
                    filterModelList(s);
                    return true;
                }
            });

            searched_input.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // onClose returns true, which consumes the close event, so this swap back to
                    // the search button replaces SearchView's own collapse handling.
                    search_model_button.setVisibility(View.VISIBLE);
                    search_layout.setVisibility(View.GONE);
                    return true;
                }
            });

            search_model_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    search_model_button.setVisibility(View.GONE);
                    search_layout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring match on the model name; for example "Ch" matches "chair" and
     * "Couch". When nothing matches, a toast appears and the adapter keeps its previous contents
     * rather than showing an empty grid. Only modelListAdapter is updated, which is why the search
     * button is hidden while the edited list is shown.
     */
    private void filterModelList(String newText) {

        ArrayList<ModelListJson> filteredlist = new ArrayList<ModelListJson>();

        if (filteredModelList.size() > 0) {

            for (ModelListJson item : filteredModelList) {
                // Names are non-null here because both regular loaders drop items whose name is
                // null.
                if (item.getName().toLowerCase().contains(newText.toLowerCase(Locale.ROOT))) {
                    filteredlist.add(item);
                }
            }
            if (filteredlist.isEmpty()) {
                Toast.makeText(getActivity(), "No Model Found!", Toast.LENGTH_SHORT).show();
            } else {
                modelListAdapter.setFilteredList(filteredlist);
            }
        } else {
            Toast.makeText(getActivity(), "No Model Found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the status popup from the current counters. They reflect the last index-0 load and
     * the last edited-count response, so they do not change when another filter is loaded.
     */
    private void showFilterPopup() {

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.filter_popup, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        // The dialog window gets a transparent background so the inflated layout's own shape
        // shows. requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout filter_menu_layout = dialogView.findViewById(R.id.filter_menu_layout);
        LinearLayout no_model_to_filter_layout = dialogView.findViewById(R.id.no_model_to_filter_layout);

        // With no regular or edited models at all, the filter menu is replaced by the "nothing to
        // filter" layout.
        int grandTotalModel =  allModelCount + editedModelCount;

        if(grandTotalModel > 0){
            filter_menu_layout.setVisibility(View.VISIBLE);
            no_model_to_filter_layout.setVisibility(View.GONE);
        }else{
            filter_menu_layout.setVisibility(View.GONE);
            no_model_to_filter_layout.setVisibility(View.VISIBLE);
        }

        CardView all_models = dialogView.findViewById(R.id.all_models);
        CardView completed_models = dialogView.findViewById(R.id.completed_models);
        CardView pending_models = dialogView.findViewById(R.id.pending_models);
        CardView failed_models = dialogView.findViewById(R.id.failed_models);
        CardView edited_models = dialogView.findViewById(R.id.edited_models);

        TextView allModelCountText = dialogView.findViewById(R.id.allModelCount);
        TextView completedModelCountText = dialogView.findViewById(R.id.completedModelCount);
        TextView pendingModelCountText = dialogView.findViewById(R.id.pendingModelCount);
        TextView editedModelCountText = dialogView.findViewById(R.id.editedModelCount);
        TextView failedModelCountText = dialogView.findViewById(R.id.failedModelCount);

        String allModelStr = "All Models ("+allModelCount + ")";
        String completedModelStr = "Completed Models ("+completedModelCount + ")";
        String pendingModelStr = "Pending Models ("+pendingModelCount + ")";
        String failedModelStr = "Failed Models ("+failedModelCount + ")";
        // The edited row shows a ratio against all models; for example 2 edited out of 10 gives
        // "Edited Models (2/10)".
        String editedModelStr = "Edited Models ("+editedModelCount + "/" + allModelCount + ")";

        allModelCountText.setText(allModelStr);
        completedModelCountText.setText(completedModelStr);
        pendingModelCountText.setText(pendingModelStr);
        failedModelCountText.setText(failedModelStr);
        editedModelCountText.setText(editedModelStr);

        // Failed and pending rows are hidden when their counts are zero, while the all and
        // completed rows always show.
        if(failedModelCount > 0){
            failed_models.setVisibility(View.VISIBLE);
        }else {
            failed_models.setVisibility(View.GONE);
        }


        if(pendingModelCount > 0){
            pending_models.setVisibility(View.VISIBLE);
        }else {
            pending_models.setVisibility(View.GONE);
        }


        // The edited row is offered only to account users. This matches GetModelsList2, which for
        // guests answers index 3 with a toast only.
        if(prefs.getString("ID_TOKEN", null) == null){
            edited_models.setVisibility(View.GONE);
        }else{
            edited_models.setVisibility(View.VISIBLE);
        }

        // Each row closes the dialog, loads its index and copies its label into model_count. The
        // label is the text built when the popup opened, not a recount.
        all_models.setOnClickListener(view -> {
            alertDialog.dismiss();
            GetModelsList2(0);
            model_count.setText(allModelStr);
        });

        completed_models.setOnClickListener(view -> {
            alertDialog.dismiss();
            GetModelsList2(1);
            model_count.setText(completedModelStr);
        });

        pending_models.setOnClickListener(view -> {
            alertDialog.dismiss();
            GetModelsList2(2);
            model_count.setText(pendingModelStr);
        });

        edited_models.setOnClickListener(view -> {
            alertDialog.dismiss();
            GetModelsList2(3);
            model_count.setText(editedModelStr);
        });

        failed_models.setOnClickListener(view -> {
            alertDialog.dismiss();
            GetModelsList2(4);
            model_count.setText(failedModelStr);
        });

        alertDialog.show();
    }

    /**
     * Fetches every model recorded for this device id, with a null status meaning unfiltered. It
     * counts those that have a status and whose user preferences flag an automated build. If any
     * exist, the seen flag is saved before the dialog opens, so cancelling still suppresses later
     * offers. Failures are only logged.
     */
    private void CheckIfModelsBuildUsingDeviceID(String deviceId) {
        try {
            // Same subscription pattern as every request here: the call runs on a new thread, and
            // the Observer callbacks run on the main thread so they can touch views.
            RestClient.getInstance().GetModelListForDeviceId(null,deviceId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {

                                    String jsonString = response.body().toString();
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic
                                    // ArrayList<ModelListJson> type at run time, so Gson builds
                                    // typed elements instead of maps.
                                    Type listType = new TypeToken<ArrayList<ModelListJson>>() {
                                    }.getType();
                                    ArrayList<ModelListJson> jsonObjectList = gson.fromJson(jsonString, listType);
                                    ArrayList<ModelListJson> notLinkedModelsList = new ArrayList<>();
                                    if (jsonObjectList != null) {
                                        LOG("List SIZE: ","" + jsonObjectList.size());
                                        for (ModelListJson item : jsonObjectList) {
                                            // The conditions are ordered so each object is
                                            // null-checked before it is dereferenced.
                                            // getIsAutomateBuildType gives a Boolean that is
                                            // tested for null before unboxing.
                                            if (item.getUserPreferences() != null &&
                                                    item.getStatus() != null &&
                                                    item.getUserPreferences().getIsAutomateBuildType() != null &&
                                                    item.getUserPreferences().getIsAutomateBuildType()) {
                                                notLinkedModelsList.add(item);
                                            }
                                        }
                                        LOG("List SIZE: ","" + jsonObjectList.size());
                                        if (notLinkedModelsList.size() > 0) {
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                            editor.putBoolean("SEEN_MERGE_POPUP", true);
                                            editor.apply();
                                            ShowModelMergeAlert(notLinkedModelsList.size());

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                            LOG("onCompleted:", "");
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            // The empty anonymous class's enclosing method is this method, so its name is sent as
            // the failing method without being written out.
            LogError(this.getClass().getSimpleName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Confirm dialog whose text pluralises the count: 1 gives "1 model found…" and 3 gives "3
     * models found…". Continue starts the merge with the stored email and device id; cancel only
     * closes.
     */
    private void ShowModelMergeAlert(int modelCount) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        // Back presses and outside touches cannot close it, so the user must pick one of the two
        // buttons.
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialogView.findViewById(R.id.alert_title);
        alert_title.setText("Update Email !");

        TextView alert_description = dialogView.findViewById(R.id.alert_description);
        String modelCountStr = modelCount + " " + (modelCount == 1 ? "model" : "models");
        alert_description.setText(modelCountStr + " found in this device not linked with any account. Shall we link that to "+userEmail+"?");

        CardView continue_button = dialogView.findViewById(R.id.continue_button);
        TextView continue_button_txt = dialogView.findViewById(R.id.continue_button_txt);
        continue_button_txt.setText("Merge Models");

        continue_button.setOnClickListener(view -> {
            alertDialog.dismiss();
            MergeModelsWithEmailAndDeviceId(userEmail,deviceId);
        });

        CardView cancel_button = dialogView.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Asks the backend to attach the device id's models to the email. On success it finishes the
     * host activity, restarts XOneHomeActivity so the library reloads under the account, and sets
     * "PREVIEW_LIST" to true. Every callback path that runs dismisses the loader dialog.
     */
    private void MergeModelsWithEmailAndDeviceId(String userEmail, String deviceId) {
        Util.showLoader(getActivity(), "Processing, please wait...");
        try {
            LOG("EMAIL: ","" + userEmail + " >>>> deviceID :  " + deviceId);
            RestClient.getInstance().UpdateEmailWithDeviceId(deviceId, userEmail)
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
                                    Toast.makeText(getActivity(), "Email Updated with Device ID!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), XOneHomeActivity.class);
                                    // The paired overridePendingTransition(0, 0) calls suppress
                                    // the close and open animations, so the restart looks like an
                                    // in-place refresh.
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(0, 0);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(0, 0);
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                    editor.putBoolean("PREVIEW_LIST", true);
                                    editor.apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Util.dismissLoader();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOG("Error", "Error    " + e.getLocalizedMessage());
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogError(this.getClass().getSimpleName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Sends a filter index to the right loader. With an account token, index 3 loads the clean-up
     * list, other indexes load by token, and the edited count is refreshed on every call. Without
     * a token, index 3 only shows a toast and other indexes load by device id. The search button
     * is hidden for index 3 because search acts only on the regular list.
     */
    public void GetModelsList2(int index) {
        LOG("LOG ------  :","GetModelList API call "+index);
        if (prefs.getString("ID_TOKEN", null) != null) {
            if (index == 3) {
                GetCleanUpModels(index, true);
                search_model_button.setVisibility(View.GONE);
            } else {
                GetModelsListWithEmail(index);
            }
            GetCleanUpModelsCount();
        } else {
            if (index == 3) {
                GetCleanUpModels(index, false);
                search_model_button.setVisibility(View.GONE);
            } else {
                GetModelsListWithDeviceId(index);
            }
        }
    }

    /**
     * Loads the edited (clean-up) models for the stored email into a separate
     * EditedModelListAdapter. For guests it only shows a toast and leaves filterIndex unchanged.
     * For account users filterIndex becomes 3 before the request, so a pull-to-refresh repeats
     * this load.
     */
    public void GetCleanUpModels(int index, boolean isLoginUser) {
        try {
            if (isLoginUser) {
                Util.showLoader(getActivity(), "Loading Models..");
                filterIndex = index;
                LOG("LOG -------  ", "Clenup models list>>> ");
                recyclerViewState = Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();
                RestClient.getInstance().GetCleanUpModels(prefs.getString("USER_EMAIL", null))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Response<JsonElement>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Response<JsonElement> response) {

                                try {
                                    // The loader is dismissed first so it clears even if parsing
                                    // below throws.
                                    Util.dismissLoader();
                                    if (response.isSuccessful()) {
                                        String jsonString = response.body().toString();
                                        LOG("jsondata: ", "" + jsonString);
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<ArrayList<CleanupModelJSON>>() {
                                        }.getType();
                                        ArrayList<CleanupModelJSON> jsonObjectList = gson.fromJson(jsonString, listType);
                                        // Lists with more than one item are reversed in place
                                        // before display. reverseList gives null for shorter
                                        // lists, so those are passed as they are.
                                        if (jsonObjectList.size() > 1) {
                                            editedModelListAdapter = new EditedModelListAdapter(reverseList(jsonObjectList), getActivity(), prefs.getString("USER_EMAIL", null));
                                        } else {
                                            editedModelListAdapter = new EditedModelListAdapter(jsonObjectList, getActivity(), prefs.getString("USER_EMAIL", null));
                                        }
                                        // Passes index 3, so an empty result shows the clean-up
                                        // wording.
                                        toggleEmptyProcessingModels(jsonObjectList.size(), index);
                                        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                        recyclerView.setAdapter(editedModelListAdapter);
                                        editedModelListAdapter.notifyDataSetChanged();
                                    } else {
                                        LOG("CODE: ", "" + response.code());
                                        // A non-2xx error body is parsed as JSON and its "message"
                                        // field is shown in a toast; if parsing fails, the catch
                                        // below only logs.
                                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                        Toast.makeText(getActivity(), "" + jsonObject.get("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Util.dismissLoader();
                                    LOG("error:", e.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LOG("OnError:", e.getLocalizedMessage());
                                Util.dismissLoader();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } else {
                Toast.makeText(getActivity(), "Edited Models Not Available!", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            LogError(getActivity().getClass().getSimpleName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Fetches the same clean-up list only to store its size in editedModelCount for the filter
     * popup; no view changes. It runs separately from the list load, so the count may arrive after
     * the list it goes with.
     */
    public void GetCleanUpModelsCount() {
        try {
            RestClient.getInstance().GetCleanUpModels(prefs.getString("USER_EMAIL", null))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {

                            try {
                                if (response.isSuccessful()) {

                                    String jsonString = response.body().toString();
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<CleanupModelJSON>>() {
                                    }.getType();
                                    ArrayList<CleanupModelJSON> jsonObjectList = gson.fromJson(jsonString, listType);
                                    // Counts every returned item; unlike the regular lists,
                                    // nothing is dropped by name.
                                    editedModelCount = jsonObjectList.size();

                                }
                            } catch (Exception e) {
                                LOG("error:", e.getLocalizedMessage());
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
     * Loads the account's models, filtered on the server by a status string derived from index
     * (null for 0, meaning all). Items with a null or "NA" name are dropped. On index 0 it
     * rebuilds the counters, the "LIBRARY_SIZE" preference and the header label, and shows the
     * filter and search buttons when there is at least one model.
     */
    public void GetModelsListWithEmail(int index) {
        try {
            // Replaced before the request so search never mixes two loads; until the response
            // arrives, search sees an empty list.
            filteredModelList = new ArrayList<>();

            if(index == 0) {
                allModelCount = 0;
                completedModelCount = 0;
                pendingModelCount = 0;
                failedModelCount = 0;
            }

            LOG("LOG  ********  ", " GetModelsListWithEmail ");
            Util.showLoader(getActivity(), "Loading Models..");
            filterIndex = index;
            String modelStatus = null;

            // GetModelsList2 sends index 3 to GetCleanUpModels, so the "edited" status here is
            // reached only by a direct call.
            if (index != 0) {
                if (index == 1) {
                    modelStatus = "done";
                } else if (index == 2) {
                    modelStatus = "pending";
                } else if (index == 3) {
                    modelStatus = "edited";
                } else if (index == 4) {
                    modelStatus = "failed";
                }
            }

            recyclerViewState = Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();
            RestClient.getInstance().GetModelList2(modelStatus, prefs.getString("ID_TOKEN", null))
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
                                    String jsonString = response.body().toString();

                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<ModelListJson>>() {
                                    }.getType();
                                    ArrayList<ModelListJson> jsonObjectList = gson.fromJson(jsonString, listType);

                                    if (jsonObjectList != null) {

                                        for (ModelListJson item : jsonObjectList) {
                                            // The test ignores case, so "na" and "Na" are dropped
                                            // too, and such items appear in no counter.
                                            if(item.getName() != null && !item.getName().equalsIgnoreCase("NA")) {
                                                filteredModelList.add(item);

                                                if (index == 0) {
                                                    if ("done".equalsIgnoreCase(item.getStatus())) {
                                                        completedModelCount++;
                                                    } else if ("failed".equalsIgnoreCase(item.getStatus())) {
                                                        failedModelCount++;
                                                    } else{
                                                        pendingModelCount++;
                                                    }
                                                }
                                            }
                                        }

                                        if(index == 0) {
                                            // The total after dropping unnamed and "NA" items,
                                            // saved under "LIBRARY_SIZE" in the default
                                            // preferences.
                                            allModelCount = filteredModelList.size();
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                            editor.putInt("LIBRARY_SIZE", allModelCount);
                                            editor.apply();
                                            String allModelStr = "All Models (" + allModelCount + ")";

                                            // With zero models, the header label and the filter
                                            // and search buttons keep their previous state; only
                                            // the empty-state text below changes.
                                            if(allModelCount > 0){
                                                model_count.setText(allModelStr);
                                                model_list_filter.setVisibility(View.VISIBLE);
                                                search_model_button.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        if (filteredModelList.size() > 1) {
                                            modelListAdapter = new ModelListAdapter(reverseList(filteredModelList), getActivity(), prefs.getString("USER_EMAIL", null));
                                        } else {
                                            modelListAdapter = new ModelListAdapter(filteredModelList, getActivity(), prefs.getString("USER_EMAIL", null));
                                        }

                                        toggleEmptyProcessingModels(filteredModelList.size(), index);
                                    }
                                    // Runs after any successful response, whether or not parsing
                                    // produced a list. When it did not, the adapter from the
                                    // previous load is set again.
                                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                    recyclerView.setAdapter(modelListAdapter);
                                    modelListAdapter.notifyDataSetChanged();

                                } else {
                                    // The server's error "message" decides whether a token refresh
                                    // is tried, for example "ERROR_INVALID_CREDENTIAL".
                                    String errorTxt = new JSONObject(response.errorBody().string()).get("message").toString();
                                    LOG("errorTxt ", "" + errorTxt);
                                    RefreshTokenIfRequired(errorTxt);
                                }
                            } catch (Exception e) {
                                Util.dismissLoader();
                                LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOG("OnError:", e.getLocalizedMessage());
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            // Reports the host activity's class name, not this fragment's as the merge methods do.
            LogError(getActivity().getClass().getSimpleName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Compares the message ignoring case; any other error is only logged by the caller. The flag
     * makes the refresh one-shot, so a second invalid credential after a refresh does not loop.
     */
    private void RefreshTokenIfRequired(String errorTxt) {
        if (errorTxt.equalsIgnoreCase("ERROR_INVALID_CREDENTIAL")) {
            if(!isRefreshedOnce) {
                GetFirebaseToken();
                isRefreshedOnce = true;
            }
        }
    }

    /**
     * Forces Firebase to issue a fresh ID token (true bypasses the cached one), stores it as
     * "ID_TOKEN" and reloads the full list (index 0) rather than the previous filter. No failure
     * listener is attached, so a failed refresh leaves the old token in place.
     */
    public void GetFirebaseToken() {
        user.getIdToken(true)
                .addOnSuccessListener(getTokenResult -> {
                    try {
                        String idToken = getTokenResult.getToken();
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                        editor.putString("ID_TOKEN", idToken);
                        editor.apply();
                        LOG(TAG, "idToken refreshed");
                        GetModelsList2(0);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Guest version of GetModelsListWithEmail, with the same filtering, counting and adapter
     * steps. It identifies the user by Util.getDeviceId instead of a token. A non-2xx response is
     * ignored apart from dismissing the loader.
     */
    public void GetModelsListWithDeviceId(int index) {
        try {
            filteredModelList = new ArrayList<>();

            if(index == 0) {
                allModelCount = 0;
                completedModelCount = 0;
                pendingModelCount = 0;
                failedModelCount = 0;
            }

            Util.showLoader(getActivity(), "Loading Models..");
            filterIndex = index;
            String modelStatus = null;
            if (index != 0) {
                // Same index-to-status mapping as the email path; any index outside 1–4 leaves
                // modelStatus null, which requests all models.
                switch (index) {
                    case 1:
                        modelStatus = "done";
                        break;
                    case 2:
                        modelStatus = "pending";
                        break;
                    case 3:
                        modelStatus = "edited";
                        break;
                    case 4:
                        modelStatus = "failed";
                        break;
                }
            }
            recyclerViewState = Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();
            // The device id is read from the content resolver on each call rather than taken from
            // the deviceId field.
            RestClient.getInstance().GetModelListForDeviceId(modelStatus, Util.getDeviceId(getActivity().getContentResolver()))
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

                                    String jsonString = response.body().toString();
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<ModelListJson>>() {
                                    }.getType();
                                    ArrayList<ModelListJson> jsonObjectList = gson.fromJson(jsonString, listType);
                                    if (jsonObjectList != null) {

                                        for (ModelListJson item : jsonObjectList) {
                                            if(item.getName() != null && !item.getName().equalsIgnoreCase("NA")) {
                                                filteredModelList.add(item);

                                                if (index == 0) {
                                                    if ("done".equalsIgnoreCase(item.getStatus())) {
                                                        completedModelCount++;
                                                    } else if ("failed".equalsIgnoreCase(item.getStatus())) {
                                                        failedModelCount++;
                                                    } else{
                                                        pendingModelCount++;
                                                    }
                                                }
                                            }
                                        }

                                        if(index == 0) {

                                            allModelCount = filteredModelList.size();
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                            editor.putInt("LIBRARY_SIZE", allModelCount);
                                            editor.apply();
                                            String allModelStr = "All Models (" + allModelCount + ")";

                                            if(allModelCount > 0) {
                                                model_count.setText(allModelStr);
                                                model_list_filter.setVisibility(View.VISIBLE);
                                                search_model_button.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        if (filteredModelList.size() > 1) {
                                            modelListAdapter = new ModelListAdapter(reverseList(filteredModelList), getActivity(), prefs.getString("USER_EMAIL", null));
                                        } else {
                                            modelListAdapter = new ModelListAdapter(filteredModelList, getActivity(), prefs.getString("USER_EMAIL", null));
                                        }
                                        toggleEmptyProcessingModels(filteredModelList.size(), index);
                                    }
                                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                    recyclerView.setAdapter(modelListAdapter);
                                    modelListAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                Util.dismissLoader();
                                LOG("error:", e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOG("OnError:", e.getLocalizedMessage());
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            LogError(getActivity().getClass().getSimpleName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Reverses the list in place by recursion: it removes the head, reverses the rest, then
     * appends the head. For [a, b, c] it removes a, reverses [b, c] into [c, b], then appends a to
     * give [c, b, a]. For size 0 or 1 it returns null instead of the list; inner calls ignore the
     * return value, and callers only pass larger lists. The recursion goes one level deeper per
     * element.
     */
    public static <T> ArrayList<T> reverseList(ArrayList<T> list) {
        if (list.size() <= 1) {
            return null;
        }

        T value = list.remove(0);
        reverseList(list);
        list.add(value);
        return list;

    }

    /**
     * Shows the empty-state text, worded for the active filter, only when the loaded list is
     * empty.
     */
    private void toggleEmptyProcessingModels(int size, int index) {
        if (size > 0) {
            noModelView.setVisibility(View.GONE);
        } else {
            UpdateEmptyListText(noModelView, index);
            noModelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Indexes 0 and 1 fall to the default wording, so an empty completed list reads as if no model
     * had been made.
     */
    private void UpdateEmptyListText(TextView emptyView, int index) {
        String emptyText = "";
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
            default:
                emptyText = "Looks like you haven't made any model so far. Start making one by going into scan page";
                break;
        }
        emptyView.setText(emptyText);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Sends a structured error report: where the error happened, the stored email and device id,
     * API level with model and manufacturer, and app name, version and build number. The JSON is
     * also logged locally. The whole body is in a try, so reporting cannot throw back into the
     * caller, and the server's reply is only logged.
     */
    public void LogError(String activityName, String methodName, String errorTxt) {
        try {

            ErrorInfo errorInfo = new ErrorInfo(activityName, methodName, errorTxt);
            String userEmail = prefs.getString("USER_EMAIL", null);
            String deviceId = Util.getDeviceId(getActivity().getContentResolver());

            UserDetail userDetail = new UserDetail(userEmail, deviceId);
            int deviceApiLevel = Build.VERSION.SDK_INT;
            String manufacturer = android.os.Build.MANUFACTURER;
            // Gives the model name followed by the manufacturer, separated by a space.
            String model = android.os.Build.MODEL + " " + manufacturer;
            DeviceInfo deviceInfo = new DeviceInfo("" + deviceApiLevel, "" + model);
            String appName = "" + getString(R.string.app_name);
            String appVersion = AppConfig.getAppVersion(requireContext());
            String buildNumber = "15";
            AppInfo appInfo = new AppInfo(appName, appVersion, buildNumber);
            ErrorPayload errorPayload = new ErrorPayload(errorInfo, userDetail, deviceInfo, appInfo);

            String json = new Gson().toJson(errorPayload);
            String printJson = AppConfig.getPrintJson(json);
            LOG("LOG_ERROR", "" + printJson);

            // Sent with no retry; network failures reach the empty onError and are dropped.
            RestClient.getInstance().LogError(errorPayload)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            if (response.isSuccessful()) {
                                LOG(TAG, "Errors Logged!!");
                            } else {
                                LOG(TAG, "Couldn't log error!!");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
