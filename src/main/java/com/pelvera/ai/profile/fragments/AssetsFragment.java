/*
 * Shows the user's models in a two-column grid, loaded from a REST backend. When a stored ID token
 * exists the list is requested with that token, otherwise by device ID. Both paths parse the JSON
 * array with Gson, drop unnamed or "NA" entries, reverse the order and hand the list to a
 * ModelListAdapter. On first view, a signed-in user is also checked for auto-built models tied
 * only to the device ID, and a dialog offers to link them to the stored email and restart the home
 * activity. A rejected token triggers one forced Firebase token refresh and a reload, and caught
 * failures are reported through LogError.
 */
package com.pelvera.ai.profile.fragments;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * prefs, loader, recyclerView and noModelView are bound in onViewCreated and used directly by the
 * load methods and LogError. Those methods can therefore only run after the view has been created.
 */
public class AssetsFragment extends Fragment {


    private static final String TAG = "AssetsFragment";
    /**
     * Holds the layout manager's scroll state, captured just before each list request and restored
     * when the response arrives. This keeps replacing the adapter from jumping the grid back to
     * the top.
     */
    private Parcelable recyclerViewState;
    private SharedPreferences prefs;
    private ProgressBar loader;
    String deviceId = null;
    private RecyclerView recyclerView;
    private ModelListAdapter modelListAdapter;
    /**
     * Replaced with a fresh list at the start of each load and filled in the response callback; it
     * is the list given to the adapter.
     */
    ArrayList<ModelListJson> filteredModelList;
    private TextView noModelView;
    /**
     * Filter used by the first load and by pull-to-refresh: 0 means all models, and 1 to 4 map to
     * done, pending, edited and failed. Nothing in this class changes it from 0.
     */
    private int filterIndex=0;
    private SwipeRefreshLayout pullToRefresh;


    public AssetsFragment() {
        // Required empty public constructor
    }
    /**
     * Count of named models from the last unfiltered load, also saved as the LIBRARY_SIZE
     * preference.
     */
    private int allModelCount=0;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Sends a Firebase Analytics event named by logType, carrying the type, the data and the
     * stored USER_EMAIL. prefs must already be set, so this works only after onViewCreated.
     */
    private void LogAnalytics(String logType,String logData) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("log_type", logType);
        bundle.putString("log_data", logData);
        bundle.putString("user_email", prefs.getString("USER_EMAIL", ""));
        mFirebaseAnalytics.logEvent(logType, bundle);
    }


    public static AssetsFragment newInstance(String param1, String param2) {
        AssetsFragment fragment = new AssetsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_assets, container, false);
    }

    /**
     * Binds preferences and views, wires pull-to-refresh and starts the first load. Only
     * Resources.NotFoundException is caught here; other exceptions propagate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // userEmail and user are cached here for the merge dialog and the token refresh later
            // on.
            userEmail = prefs.getString("USER_EMAIL", null);
            user = FirebaseAuth.getInstance().getCurrentUser();
            noModelView=(TextView)getView().findViewById(R.id.empty_model_view1);
            recyclerView = (RecyclerView)getView().findViewById(R.id.models_recycler_view);
            loader = (ProgressBar) getView().findViewById(R.id.loader);
            loader.setIndeterminate(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            pullToRefresh = (SwipeRefreshLayout)getView().findViewById(R.id.pullToRefresh);
            // Refresh reloads with the current filter only when online. The spinner is cleared at
            // once rather than after the response; the grid's own loader shows progress instead.
            pullToRefresh. setOnRefreshListener(() -> {
                if(InternetCheck.isInternetAvailable(getActivity()))
                    GetAssetList(filterIndex);
                else
                    Toast.makeText(getActivity(),"Internet Not Available!!",Toast.LENGTH_SHORT).show();
                pullToRefresh.setRefreshing(false);
            });
            deviceId = prefs.getString("DEVICE_ID", null);

            if(InternetCheck.isInternetAvailable(getActivity()))
            {
                // The merge check needs a stored ID token, a stored DEVICE_ID and SEEN_MERGE_POPUP
                // still false.
                if(prefs.getString("ID_TOKEN", null)!=null && deviceId!=null)
                {
                    boolean hasDownloadedOnceMerged= prefs.getBoolean("SEEN_MERGE_POPUP", false);
                    if(!hasDownloadedOnceMerged)
                        CheckIfModelsBuildUsingDeviceID(deviceId);
                }
                // The list load runs whether or not the merge check was started; the two requests
                // are independent of each other.
                GetAssetList(filterIndex);
            }
            else
                Toast.makeText(getActivity(),"Internet Not Available!!",Toast.LENGTH_SHORT).show();


        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the device ID's models with no status filter. If any were built automatically, it
     * sets SEEN_MERGE_POPUP and offers to merge them. The flag is set only when at least one such
     * model exists, so a device with none is checked again each time the view is created.
     */
    private void CheckIfModelsBuildUsingDeviceID(String mDeviceId) {
        try {
            // The request runs on a new thread and the callbacks run on the main thread, so onNext
            // may show a dialog.
            RestClient.getInstance().GetModelListForDeviceId(null,mDeviceId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        String modelListString;
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> responseBodyResponse) {
                            try {
                                if (responseBodyResponse.isSuccessful()) {
                                    modelListString = responseBodyResponse.body().toString();
                                    Gson gson = new Gson();
                                    ArrayList<ModelListJson> modelListJsons = gson.fromJson(modelListString, new TypeToken<ArrayList<ModelListJson>>() {}.getType());

                                    ArrayList<ModelListJson> autoMergeList= new ArrayList<>();
                                    if(modelListJsons!=null)
                                    {
                                        Util.LOG("List SIZE: ",""+modelListJsons.size());
                                        for(ModelListJson modelItem:modelListJsons)
                                        {
                                            // A model qualifies only with non-null user
                                            // preferences, a non-null status and an automate-build
                                            // flag that is Boolean true. The flag is null-checked
                                            // first so unboxing cannot throw.
                                            if(modelItem.getUserPreferences()!=null && modelItem.getStatus()!=null && modelItem.getUserPreferences().getIsAutomateBuildType()!=null && modelItem.getUserPreferences().getIsAutomateBuildType())
                                            {
                                                autoMergeList.add(modelItem);
                                            }
                                        }
                                        Util.LOG("List SIZE: ",""+modelListJsons.size());
                                        if(autoMergeList.size()>0)
                                        {
                                            // The flag is saved before the dialog appears, so
                                            // choosing Cancel still suppresses future checks.
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putBoolean("SEEN_MERGE_POPUP", true);
                                            editor.apply();
                                            ShowModelMergeAlert(autoMergeList.size());

                                        }
                                    }

                                }
                            }catch (Exception e)
                            {
                                // Parse failures and a null body end up here and are only logged,
                                // so the merge prompt is simply skipped.
                                Util.LOG("error:",e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:",e.getLocalizedMessage() );
                        }

                        @Override
                        public void onComplete() {
                            Util.LOG("onCompleted:","" );
                        }
                    });
        }catch (Exception e)
        {
            e.printStackTrace();
            // new Object(){} is an anonymous class declared inside this method, so
            // getEnclosingMethod returns this method and its name is reported.
            LogError(this.getClass().getSimpleName(),new Object(){}.getClass().getEnclosingMethod().getName()+"",e.getLocalizedMessage()+"");
        }
    }

    private String userEmail;
    private FirebaseUser user;
    /**
     * Builds a non-cancelable dialog from alert_dialog with a transparent window; Continue
     * dismisses it and merges, and Cancel only dismisses. The text pluralises by count: 1 gives "1
     * model found", 3 gives "3 models found".
     */
    private void ShowModelMergeAlert(int size) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertPopView = inflater.inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(alertPopView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        // requireNonNull throws here if the created dialog has no window, rather than failing when
        // the background is set.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = alertPopView.findViewById(R.id.alert_title);
        TextView alert_description = alertPopView.findViewById(R.id.alert_description);
        alert_title.setText("Update Email !");
        String modelString= size==1?"model":"models";
        alert_description.setText(size+" "+modelString+" found in this device not linked with any account. Shall we link that to "+userEmail+"?");
        CardView continue_button = alertPopView.findViewById(R.id.continue_button);
        TextView continue_button_txt = alertPopView.findViewById(R.id.continue_button_txt);
        continue_button_txt.setText("Merge Models");
        continue_button.setOnClickListener(view->{
            alertDialog.dismiss();
            // Passes the userEmail and deviceId fields read from preferences in onViewCreated, not
            // values from the server response.
            MergeModelsWithEmailAndDeviceId(userEmail,deviceId);
        });
        CardView cancel_button = alertPopView.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                   alertDialog.dismiss();
                                             }
                                         }
        );
        alertDialog.show();

    }

    /**
     * Shows a blocking loader, then asks the backend to attach the device ID's models to the
     * email. On success it finishes the host activity, starts XOneHomeActivity and sets
     * PREVIEW_LIST to true. onNext and onError both dismiss the loader; a non-successful response
     * shows nothing further.
     */
    private void MergeModelsWithEmailAndDeviceId(String sEmail, String sDeviceId) {
        Util.showLoader(getActivity(),"Processing, please wait...");
        try {
            Util.LOG("EMAIL: ",sEmail+" >>>> deviceID :  "+sDeviceId);

            RestClient.getInstance().UpdateEmailWithDeviceId(sDeviceId,sEmail)
                    .subscribeOn(Schedulers.newThread())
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

                                        Toast.makeText(getActivity(),"Email Updated with Device ID!",Toast.LENGTH_SHORT).show();

                                        Intent i = new Intent(getActivity(), XOneHomeActivity.class);
                                        // Calling overridePendingTransition(0, 0) after both
                                        // finish and startActivity suppresses the exit and enter
                                        // animations, so the restart looks in place.
                                        getActivity(). finish();
                                        getActivity(). overridePendingTransition(0, 0);
                                        startActivity(i);
                                        getActivity().overridePendingTransition(0, 0);

                                        // getActivity() is still usable after finish() because
                                        // finish only schedules the activity's destruction.
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("PREVIEW_LIST", true);
                                        editor.apply();
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                Util.dismissLoader();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("Error","Error    "+e.getLocalizedMessage() );
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e)
        {
            e.printStackTrace();
            LogError(this.getClass().getSimpleName(),new Object(){}.getClass().getEnclosingMethod().getName()+"",e.getLocalizedMessage()+"");
        }
    }

    /**
     * Picks the endpoint by login state: with no stored ID_TOKEN the list is fetched by device ID,
     * otherwise by token. prefs must already be set.
     */
    public void GetAssetList(int filterIndex) {
        if(prefs.getString("ID_TOKEN", null)==null)
            GetModelsListWithDeviceId(filterIndex);
        else
            GetModelsListWithEmail(filterIndex);
    }




    /**
     * Loads the token owner's models with an optional status filter. Indices outside 0 to 4 leave
     * the filter null, so they behave like index 0 except that allModelCount is not reset.
     */
    public void GetModelsListWithEmail(int filter_index) {

        try {
            loader.setVisibility(View.VISIBLE);
            filteredModelList = new ArrayList<>();
            if(filter_index==0)
                allModelCount=0;
            String filterValue=null;

            if(filter_index==0)
                filterValue= null;
            else if(filter_index==1)
                filterValue= "done";
            else if(filter_index==2)
                filterValue= "pending";
            else if(filter_index==3)
                filterValue= "edited";
            else if(filter_index==4)
                filterValue= "failed";
            // requireNonNull holds because onViewCreated always gives the grid a GridLayoutManager
            // before any load starts.
            recyclerViewState =  Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();
            // Sends the filter value and the current ID_TOKEN; a null filter requests every
            // status.
            RestClient.getInstance().GetModelList2(filterValue, prefs.getString("ID_TOKEN", null))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        String modelListString;
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> responseBodyResponse) {
                            try {

                                if (responseBodyResponse.isSuccessful()) {
                                    loader.setVisibility(View.GONE);

                                    modelListString = responseBodyResponse.body().toString();
                                    Gson gson = new Gson();
                                    ArrayList<ModelListJson> modelListJsons = gson.fromJson(modelListString, new TypeToken<ArrayList<ModelListJson>>() {}.getType());
                                    if(modelListJsons!=null)
                                    {
                                        for(ModelListJson modelItem:modelListJsons)
                                        {
                                            // Entries with no name, or named "NA" in any case, are
                                            // dropped before counting. Example: five entries with
                                            // one "na" and one null name leave 3.
                                            if(modelItem.getName()!=null && !modelItem.getName().equalsIgnoreCase("NA"))
                                                filteredModelList.add(modelItem);
                                        }
                                        // Only the unfiltered load records the library size, so a
                                        // filtered list such as done-only cannot overwrite the
                                        // total.
                                        if(filter_index==0)
                                        {
                                            allModelCount=filteredModelList.size();
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putInt("LIBRARY_SIZE", allModelCount);
                                            editor.apply();
                                        }

                                        // Lists of two or more are reversed in place before
                                        // display. Shorter lists are passed unchanged because
                                        // reverseList returns null for them. Example: [a,b,c] is
                                        // shown as c, b, a.
                                        if(filteredModelList.size()>1)
                                        {
                                            modelListAdapter = new ModelListAdapter(reverseList(filteredModelList), getActivity(),prefs.getString("USER_EMAIL", null));
                                        }
                                        else
                                            modelListAdapter = new ModelListAdapter(filteredModelList, getActivity(),prefs.getString("USER_EMAIL", null));

                                        toggleEmptyProcessingModels(filteredModelList.size(),filter_index);

                                    }
                                    // If the parsed array is null, the adapter from the previous
                                    // load is reattached. On a first load it is still null, and
                                    // the exception from notifyDataSetChanged is caught and
                                    // logged.
                                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                    recyclerView.setAdapter(modelListAdapter);
                                    modelListAdapter.notifyDataSetChanged();

                                }
                                else
                                {
                                    loader.setVisibility(View.GONE);
                                    // The error body is parsed as JSON and its message field
                                    // decides whether to refresh the token. A body that is not
                                    // JSON, or has no message, throws and is caught and logged.
                                    String errorTxt= new JSONObject(responseBodyResponse.errorBody().string()).get("message").toString();
                                    Util.LOG("errorTxt ",""+errorTxt);
                                    RefreshTokenIfRequired(errorTxt);

                                }
                            }catch (Exception e)
                            {
                                Util.LOG("error:",e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:",e.getLocalizedMessage() );
                            loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        }catch (Exception e)
        {
            e.printStackTrace();
            LogError(getActivity().getClass().getSimpleName(),new Object(){}.getClass().getEnclosingMethod().getName()+"",e.getLocalizedMessage()+"");
        }
    }

    /**
     * Allows at most one forced token refresh per fragment instance. The class never resets it, so
     * later credential errors only hide the loader.
     */
    boolean isRefreshedOnce=false;
    private void RefreshTokenIfRequired(String errorTxt) {
        if(errorTxt.equalsIgnoreCase("ERROR_INVALID_CREDENTIAL")&& !isRefreshedOnce)
        {
            GetFirebaseToken();
            isRefreshedOnce=true;
        }

    }

    /**
     * Forces Firebase to issue a new ID token, stores it as ID_TOKEN and reloads with filter 0.
     * Only a success listener is attached, so a failed refresh keeps the old token and triggers no
     * reload.
     */
    public void GetFirebaseToken()
    {
        user.getIdToken(true)
                .addOnSuccessListener(result -> {
                    try {
                        String idToken = result.getToken();
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("ID_TOKEN", idToken);
                        editor.apply();
                        Util.LOG(TAG, "idToken refreshed");
                        GetAssetList(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Same flow as GetModelsListWithEmail, but keyed by the device ID from Util.getDeviceId on the
     * content resolver rather than the DEVICE_ID preference. A non-successful response only hides
     * the loader and triggers no token handling.
     */
    public void GetModelsListWithDeviceId(int filter_index) {
        try {
            loader.setVisibility(View.VISIBLE);
            filteredModelList = new ArrayList<>();
            if(filter_index==0)
                allModelCount=0;
            String filterValue=null;
            // Same mapping as the email path; the default case makes any out-of-range index
            // request every status.
            switch (filter_index) {
                case 1:
                    filterValue = "done";
                    break;
                case 2:
                    filterValue = "pending";
                    break;
                case 0:
                    filterValue = null;
                    break;
                case 3:
                    filterValue = "edited";
                    break;
                case 4:
                    filterValue = "failed";
                    break;
                default:
                    filterValue = null;
                    break;
            }
            recyclerViewState =  Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();
            RestClient.getInstance().GetModelListForDeviceId(filterValue,Util.getDeviceId(getActivity().getContentResolver()))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        String modelListString;
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> responseBodyResponse) {
                            try {

                                if (responseBodyResponse.isSuccessful()) {
                                    loader.setVisibility(View.GONE);

                                    modelListString = responseBodyResponse.body().toString();
                                    Gson gson = new Gson();
                                    ArrayList<ModelListJson> modelListJsons = gson.fromJson(modelListString, new TypeToken<ArrayList<ModelListJson>>() {}.getType());
                                    if(modelListJsons!=null)
                                    {
                                        for(ModelListJson modelItem:modelListJsons)
                                        {
                                            if(modelItem.getName()!=null && !modelItem.getName().equalsIgnoreCase("NA"))
                                                filteredModelList.add(modelItem);
                                        }
                                        if(filter_index==0)
                                        {
                                            allModelCount=filteredModelList.size();
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putInt("LIBRARY_SIZE", allModelCount);
                                            editor.apply();
                                        }

                                        if(filteredModelList.size()>1)
                                        {
                                            modelListAdapter = new ModelListAdapter(reverseList(filteredModelList), getActivity(),prefs.getString("USER_EMAIL", null));
                                        }
                                        else
                                            modelListAdapter = new ModelListAdapter(filteredModelList, getActivity(),prefs.getString("USER_EMAIL", null));

                                        //show empty text view
                                        toggleEmptyProcessingModels(filteredModelList.size(),filter_index);

                                    }
                                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                                    recyclerView.setAdapter(modelListAdapter);
                                    modelListAdapter.notifyDataSetChanged();

                                }
                                else
                                    loader.setVisibility(View.GONE);
                            }catch (Exception e)
                            {
                                Util.LOG("error:",e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:",e.getLocalizedMessage() );
                            loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        }catch (Exception e)
        {
            e.printStackTrace();
            LogError(getActivity().getClass().getSimpleName(),new Object(){}.getClass().getEnclosingMethod().getName()+"",e.getLocalizedMessage()+"");
        }
    }

    /**
     * Reverses the list in place by removing the head, reversing the rest recursively and
     * appending the head. Trace for [a,b,c]: remove a and recurse on [b,c]; remove b and recurse
     * on [c], which returns null; append b to get [c,b]; append a to get [c,b,a]. It returns the
     * same list object, or null when the size is 0 or 1. Recursion depth grows with the list
     * length.
     */
    public static <T> ArrayList<T> reverseList(ArrayList<T> list)
    {
        // This null return ends the recursion; at that level the remaining single element stays
        // where it is.
        if(list.size() <= 1)
            return null;

        T value = list.remove(0);
        reverseList(list);
        list.add(value);
        return list;
    }

    /**
     * Hides the empty-state text when the shown list has entries; otherwise sets the message for
     * the filter and shows the text.
     */
    private void toggleEmptyProcessingModels(int size,int filterIndex) {

        if (size>0) {
            noModelView.setVisibility(View.GONE);

        } else {
            UpdateEmptyListText(noModelView,filterIndex);

            noModelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index 1 has no case and falls to the default text, the same as index 0. Example: an empty
     * done filter shows the "haven't made any model" message.
     */
    private void UpdateEmptyListText(TextView view,int filterIndex) {
        String msg="";
        switch (filterIndex){
            case 0:{
                msg="Looks like you haven't made any model so far. Start making one by going into scan page";
                break;
            }
            case 2:{
                msg="Looks like your all models are completed.";
                break;
            }
            case 3:{
                msg="You Don't have any Clean-up requested models.";
                break;
            }
            case 4:{
                msg="No failed model available.";
                break;
            }
            default:{
                msg="Looks like you haven't made any model so far. Start making one by going into scan page";
                break;
            }

        }
        view.setText(msg);
    }

    /**
     * Builds an ErrorPayload from the error, the stored email and device ID, the SDK level, model
     * plus manufacturer, and the app name and version. It logs the payload as formatted JSON and
     * posts it. It needs an attached context for getActivity, getString and requireContext.
     * Exceptions while building are caught and printed, and a failed post is only logged, so
     * nothing is thrown back to the caller.
     */
    public void LogError(String class_name,String method_name,String error)
    {
        try {
            ErrorInfo errorInfo =new ErrorInfo(class_name,method_name,error);
            String userEmail= prefs.getString("USER_EMAIL", null);
            // Device ID is read from the content resolver here, not from the DEVICE_ID preference
            // used by the merge check.
            String deviceId=Util.getDeviceId(getActivity().getContentResolver());
            UserDetail userDetail= new UserDetail(userEmail,deviceId);
            int sdkversion = android.os.Build.VERSION.SDK_INT;
            String manufacturer = Build.MANUFACTURER;
            String deviceModel = Build.MODEL+" "+manufacturer;
            DeviceInfo deviceInfo=new DeviceInfo(sdkversion+"",deviceModel);
            String appName=getString(R.string.app_name)+"";
            String appVersion=AppConfig.getAppVersion(requireContext());
            String appVersionCode="15";
            AppInfo appInfo=new AppInfo(appName,appVersion,appVersionCode);
            ErrorPayload errorPayload= new ErrorPayload(errorInfo,userDetail,deviceInfo,appInfo);
            String jsonString = new Gson().toJson(errorPayload);
            Util.LOG("LOG_ERROR",""+ AppConfig.getPrintJson(jsonString));
            RestClient.getInstance().LogError(errorPayload)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> responseBodyResponse) {
                            if (responseBodyResponse.isSuccessful()) {

                                Util.LOG("AssetsFragment","Errors Logged!!");

                            } else {
                                Util.LOG("AssetsFragment","Couldn't log error!!");

                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
