/*
 * Hosts the main screen: one activity swaps fragments into frame_layout from two bottom bars, a
 * BottomNavigationView and five pairs of GIF icons, and keeps tabIndex and the icon states in
 * step. On create it reads the guest flag and the network state. A signed-in user first gets a
 * fresh Firebase ID token, and that token then drives opening Home, the user lookup, the
 * device-token upload and the daily reward check. A guest opens Home at once and is looked up by
 * device id alone. Backend calls use RxJava, running on a new thread and returning to the main
 * thread, and they chain: a missing user is registered, and both a new account and a user with no
 * subscriptions lead to activating the free plan, with state shared through fields such as
 * idToken, deviceId and freePlan and through default SharedPreferences keys.
 */
package com.pelvera.ai.xOne;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.CreativePostViewerActivity;
import com.pelvera.ai.community.UserProfileActivity;
import com.pelvera.ai.fragments.ExploreFragment;
import com.pelvera.ai.fragments.HomeFragment;
import com.pelvera.ai.fragments.LibraryFragment;
import com.pelvera.ai.fragments.NotificationFragment;
import com.pelvera.ai.fragments.ProfileFragment;
import com.pelvera.ai.fragments.ThreeDFragment;
import com.pelvera.ai.models.auth.GetUserJSON;
import com.pelvera.ai.models.logError.AppInfo;
import com.pelvera.ai.models.logError.DeviceInfo;
import com.pelvera.ai.models.logError.ErrorInfo;
import com.pelvera.ai.models.logError.ErrorPayload;
import com.pelvera.ai.models.logError.UserDetail;
import com.pelvera.ai.models.subscriptions.MySubscription;
import com.pelvera.ai.models.subscriptions.SubscriptionX;
import com.pelvera.ai.pricing.pojoClasses.purchasemodel.TransactionDetails;
import com.pelvera.ai.profile.adapter.RewardsAdapter;
import com.pelvera.ai.profile.pojo.RewardsList;
import com.pelvera.ai.referral.ReferCodeActivity;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.AppRater;
import com.pelvera.ai.utils.InternetCheck;
import com.pelvera.ai.utils.Prefs;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Response;

/**
 * Activity state lives in fields, not in saved-instance state; savedInstanceState is only passed
 * to super, so a recreated activity repeats the whole startup sequence, network calls included.
 */
public class XOneHomeActivity extends AppCompatActivity {

    private static final String TAG = "XOneHomeActivity";
    /**
     * Request code sent with the camera permission request in requestForPermission.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Set by createFolder to the app-specific external directory named by R.string.dir_name;
     * static, so it can be read through the class without an instance, and null until createFolder
     * assigns it (getExternalFilesDir itself can also return null).
     */
    public static File projectDir;
    RecyclerView rewards_recycler_view;
    RelativeLayout rewards_layout, app_update_layout;
    CardView updateNowCard, updateLaterCard;
    private Context context;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth auth;
    private Prefs myPrefs;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreferences prefs;
    private FirebaseUser user;
    private FirebaseAuth.AuthStateListener authListener;
    private String deviceId;
    /**
     * Firebase ID token; stays null for guests and until GetFirebaseToken's success callback sets
     * it, and UpdateDeviceToken sends nothing while it is null.
     */
    private String idToken = null;
    String userEmail = null;
    /**
     * Index of the active tab: 0 home, 1 explore, 2 3D or library, 3 notifications, 4 profile; the
     * same index addresses bottomMenus0, bottomMenus1 and the BottomNavigationView items.
     */
    int tabIndex = 0;
    /**
     * Store page opened by the update-now button in UpdateNowPopup.
     */
    public String XONE_URL = "https://play.google.com/store/apps/details?id=com.xplorazzi.xperinz";
    private FrameLayout frame_layout;
    /**
     * Filled by GetUserSubscriptions from the server's list; that method replaces it with an empty
     * list each time it starts, so it reads empty until the response arrives.
     */
    public ArrayList<MySubscription> mySubscriptions;
    /**
     * Purchase fields that ActivateFreePlan assembles into the TransactionDetails sent with the
     * free-plan request.
     */
    private String productId, purchaseToken, orderId, subId, packageName;
    /**
     * Plan whose name equals "Forever Free", ignoring case, as picked by GetAllSubscriptions; null
     * until then, and still null when no plan matches.
     */
    SubscriptionX freePlan = null;
    /**
     * Sent as the product id of the free-plan transaction in ActivateFreePlan.
     */
    public String PURCHASE_ID = "com.pelvera.ai.free";
    private long purchaseTime;
    /**
     * Idle and selected icons of the profile tab; public, unlike the icons of the other tabs.
     */
    public GifImageView profile0, profile1;

    /**
     * Records one xone_app_open analytics event carrying the email, or "guest", and the device id;
     * onCreate calls it once per creation, after the startup requests have been started.
     */
    private void logAnalytics(String userEmail, String deviceId) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_email", userEmail);
        bundle.putString("device_id", deviceId);
        mFirebaseAnalytics.logEvent("xone_app_open", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xone_home);
        try {
            context = XOneHomeActivity.this;
            myPrefs = new Prefs(this);
            // Default preferences carry the values shared across this class: IS_GUEST, USER_EMAIL,
            // USER_NAME, DEVICE_ID, ID_TOKEN, deviceToken and REFERRAL_SEEN.
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            this.auth = FirebaseAuth.getInstance();
            this.user = FirebaseAuth.getInstance().getCurrentUser();
            AuthHandleManager();
            this.deviceId = Util.getDeviceId(getContentResolver());

            bottomNav = findViewById(R.id.bottom_navigation);
            frame_layout = findViewById(R.id.frame_layout);

            // bottomMenus0 is still empty here, so the DisableBottomMenu(1) call inside has no
            // effect; only the item listener takes effect.
            SetupBottomNavigation();

            // A missing flag counts as a signed-in, non-guest start.
            boolean IS_GUEST = prefs.getBoolean("IS_GUEST", false);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

            if (InternetCheck.isInternetAvailable(getBaseContext())) {

                // A non-guest with no current Firebase user does nothing in this branch: no token
                // request, no saved email and no fragment until a tab is tapped.
                if (!IS_GUEST) {

                    if (user != null) {
                        // Asynchronous; the email and device id below are saved before its
                        // callback runs.
                        GetFirebaseToken();

                        userEmail = user.getEmail();
                        editor.putString("USER_EMAIL", userEmail);
                        editor.putString("DEVICE_ID", deviceId);
                        editor.apply();
                    }

                } else {

                    // Guests are looked up by device id alone, with email null, and get Home
                    // immediately without waiting for any token.
                    editor.putString("DEVICE_ID", deviceId);
                    editor.apply();

                    CheckIfUserExist(deviceId, null);

                    OpenHome();
                }

                // These run for guests and signed-in users alike, but only when the device is
                // online.
                GetFCM_TOKEN();
                FcmSubscribe();

                AskNotificationPermission();
            } else {
                // An offline start skips every network step in this branch, including the FCM
                // token, the topic subscription and the notification-permission prompt.
                NoInternetAlert();
            }

            // These steps run whatever the connectivity or guest state.
            requestForPermission();
            createFolder();
            BottomNavigationInit();

            if (user != null) {
                logAnalytics(user.getEmail(), deviceId);
            } else {
                logAnalytics("guest", deviceId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the app version from the backend; any successful response leads to UpdateNowPopup
     * whatever its body, a failed HTTP status does nothing, and a transport error is only logged.
     */
    public void GetAppVersion() {
        RestClient.getInstance().GetAppVersion().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<JsonElement> response) {
                try {
                    if (response.isSuccessful()) {
                        Util.LOG("APP_VERSION ", "" + response.body().toString());
                        UpdateNowPopup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Util.LOG("Error", "Error    " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Finds the update views and wires both buttons: update-now opens XONE_URL and hides the
     * layout, update-later only hides it, and each logs a button event. It does not change the
     * layout's visibility itself, so the popup shows only if the layout is already visible. The
     * two version codes are read and logged, not compared.
     */
    private void UpdateNowPopup() {
        app_update_layout = findViewById(R.id.app_update_layout);
        updateNowCard = findViewById(R.id.updateNowCard);
        updateLaterCard = findViewById(R.id.updateLaterCard);

        updateNowCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenURL(XONE_URL);
                app_update_layout.setVisibility(View.GONE);
                AppConfig.LogButtonClickEvent(XOneHomeActivity.this, "Update-Now-Button");
            }
        });

        updateLaterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_update_layout.setVisibility(View.GONE);
                AppConfig.LogButtonClickEvent(XOneHomeActivity.this, "Update-Later-Button");
            }
        });

        try {
            PackageManager manager = getPackageManager();
            int currentVersionCode = manager.getPackageInfo(getPackageName(), 0).versionCode;
            int latestVersionCode = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;

            Util.LOG("VERSION: ", "currentVersionCode: " + currentVersionCode + " latestVersionCode " + latestVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException when no app does.
     */
    private void OpenURL(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Tab icons in pairs: the 0 set is the idle icon that takes taps, and the 1 set is the
     * selected look shown in its place.
     */
    GifImageView home0, community0, threed0, notification0;
    GifImageView home1, community1, threed1, notification1;

    /**
     * Fills both icon lists, so it must run before any tab switch that indexes them; the add order
     * fixes the tab indices 0 to 4 used everywhere else. Only the idle icons get click listeners,
     * so a selected icon is never the tap target. A second call would append a second set of
     * entries after the first.
     */
    private void BottomNavigationInit() {


        home0 = findViewById(R.id.home0);
        community0 = findViewById(R.id.community0);
        threed0 = findViewById(R.id.threed0);
        notification0 = findViewById(R.id.notification0);

        home1 = findViewById(R.id.home1);
        community1 = findViewById(R.id.community1);
        threed1 = findViewById(R.id.threed1);
        notification1 = findViewById(R.id.notification1);

        profile0 = findViewById(R.id.profile0);
        profile1 = findViewById(R.id.profile1);

        bottomMenus0.add(home0);
        bottomMenus0.add(community0);
        bottomMenus0.add(threed0);
        bottomMenus0.add(notification0);
        bottomMenus0.add(profile0);

        bottomMenus1.add(home1);
        bottomMenus1.add(community1);
        bottomMenus1.add(threed1);
        bottomMenus1.add(notification1);
        bottomMenus1.add(profile1);

        home0.setOnClickListener(v -> BottomMenuHandler(0));

        community0.setOnClickListener(v -> BottomMenuHandler(1));

        threed0.setOnClickListener(v -> BottomMenuHandler(2));

        notification0.setOnClickListener(v -> BottomMenuHandler(3));

        profile0.setOnClickListener(v -> BottomMenuHandler(4));
    }

    /**
     * Example: id 2 hides the idle 3D icon and shows its selected one, while every other index
     * shows its idle icon and hides its selected one; the matching Open method then swaps the
     * fragment. An id outside 0 to 4 resets all icons to idle and opens nothing, though tabIndex
     * still takes the value.
     */
    private void BottomMenuHandler(int id) {
        tabIndex = id;
        for (int i = 0; i < bottomMenus0.size(); i++) {
            if (i == id) {
                bottomMenus0.get(i).setVisibility(View.GONE);
                bottomMenus1.get(i).setVisibility(View.VISIBLE);
            } else {
                bottomMenus0.get(i).setVisibility(View.VISIBLE);
                bottomMenus1.get(i).setVisibility(View.GONE);
            }
        }
        switch (id) {
            case 0:
                OpenHome();
                break;
            case 1:
                OpenExplore();
                break;
            case 2:
                Open3D();
                break;
            case 3:
                OpenNotification();
                break;
            case 4:
                OpenProfile();
                break;
        }
    }

    /**
     * Routes from notification extras: a non-empty ID_USER is required; TYPE PROFILE_FOLLOW opens
     * that user's profile, and any other type opens the post viewer only when ID_POST and ID_MODEL
     * are both non-empty. The two target screens use different key spellings, USER_ID against the
     * hyphenated MODEL-ID, POST-ID and USER-ID.
     */
    private void CheckIfRedirectedFromNotificationClick() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String userId = bundle.getString("ID_USER");
            String postId = bundle.getString("ID_POST");
            String modelId = bundle.getString("ID_MODEL");
            String type = bundle.getString("TYPE");

            if (userId != null && !"".equals(userId)) {
                if (type.equals("PROFILE_FOLLOW")) {
                    Intent intent = new Intent(XOneHomeActivity.this, UserProfileActivity.class);
                    intent.putExtra("USER_ID", userId);
                    startActivity(intent);
                } else {
                    if (postId != null && !"".equals(postId) && modelId != null && !"".equals(modelId)) {

                        Intent intent = new Intent(XOneHomeActivity.this, CreativePostViewerActivity.class);
                        intent.putExtra("MODEL-ID", modelId);
                        intent.putExtra("POST-ID", postId);
                        intent.putExtra("USER-ID", userId);
                        startActivity(intent);
                    }
                }

            }
        }
    }


    /**
     * Parallel lists indexed by tab. Only BottomNavigationInit fills them, and any index lookup
     * before that throws IndexOutOfBoundsException.
     */
    ArrayList<GifImageView> bottomMenus0 = new ArrayList<>();
    ArrayList<GifImageView> bottomMenus1 = new ArrayList<>();

    /**
     * Disables the idle icon of the selected tab, so tapping the current tab does not reload its
     * fragment, and re-enables all the others. With the lists empty the loop does nothing, and a
     * selectedId outside 0 to 4 leaves every icon enabled.
     */
    public void DisableBottomMenu(int selectedId) {
        for (int i = 0; i < bottomMenus0.size(); i++) {
            if (i == selectedId) {
                bottomMenus0.get(i).setEnabled(false);
            } else {
                bottomMenus0.get(i).setEnabled(true);
            }
        }
    }


    /**
     * Enables or disables every BottomNavigationView item together; the GIF icons are not touched.
     */
    public  void DisableBottomNav(boolean disable)
    {

        for (int i = 0; i <bottomNav.getMenu().size() ; i++) {
            if(disable)
                bottomNav.getMenu().getItem(i).setEnabled(false);
            else
                bottomNav.getMenu().getItem(i).setEnabled(true);
        }

    }

    /**
     * Each Open method takes the same steps: replace the fragment in frame_layout with a new
     * instance, check the matching BottomNavigationView item, record tabIndex and disable that
     * tab's idle icon. GIF icon visibility does not change here; BottomMenuHandler sets it before
     * calling in.
     */
    public void OpenHome() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,
                new HomeFragment()).commit();
        bottomNav.getMenu().getItem(0).setChecked(true);
        tabIndex = 0;
        DisableBottomMenu(0);
    }

    /**
     * Switches only the home and explore icon pairs to the explore look, leaving slots 2 to 4 as
     * they are, then opens Explore.
     */
    public void GoToExplorePage()
    {
        bottomMenus0.get(1).setVisibility(View.GONE);
        bottomMenus1.get(1).setVisibility(View.VISIBLE);

        bottomMenus0.get(0).setVisibility(View.VISIBLE);
        bottomMenus1.get(0).setVisibility(View.GONE);
        OpenExplore();
    }

    public void OpenExplore() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,
                new ExploreFragment()).commit();
        bottomNav.getMenu().getItem(1).setChecked(true);
        tabIndex = 1;
        DisableBottomMenu(1);
    }

    public void Open3D() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,
                new ThreeDFragment()).commit();
        bottomNav.getMenu().getItem(2).setChecked(true);
        tabIndex = 2;
        DisableBottomMenu(2);
    }


    /**
     * Shows the library fragment under tab slot 2, the same slot Open3D uses, so the 3D item and
     * icon read as selected.
     */
    public void OpenLibrary() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,
                new LibraryFragment()).commit();
        bottomNav.getMenu().getItem(2).setChecked(true);
        tabIndex = 2;
        DisableBottomMenu(2);
    }

    public void OpenNotification() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,
                new NotificationFragment()).commit();
        bottomNav.getMenu().getItem(3).setChecked(true);
        tabIndex = 3;
        DisableBottomMenu(3);
    }

    public void OpenProfile() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,
                new ProfileFragment()).commit();
        bottomNav.getMenu().getItem(4).setChecked(true);
        tabIndex = 4;
        DisableBottomMenu(4);
    }

    /**
     * Builds the rating prompt from this app's name and package and hands it to AppRater; whether
     * the prompt actually appears is decided inside AppRater's show.
     */
    public void AppRatingCheck() {
        AppRater appRater = new AppRater(this);
        appRater.setDaysBeforePrompt(2);
        appRater.setLaunchesBeforePrompt(10);
        appRater.setPhrases("Rate " + getString(R.string.app_name),
                "Has this app helped you create 3d model? Would you please rate this app on Play Store?",
                "Rate Now", "Later", "No, Thanks");
        appRater.setTargetUri("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        appRater.show();
    }

    /**
     * When REFERRAL_SEEN is missing or false, starts the referral screen and finishes this
     * activity; otherwise it does nothing.
     */
    private void ShowReferralPage() {
        boolean REFERRAL_SEEN = this.prefs.getBoolean("REFERRAL_SEEN", false);
        if (!REFERRAL_SEEN) {
            Intent intent = new Intent(context, ReferCodeActivity.class);
            context.startActivity(intent);
            XOneHomeActivity.this.finish();
        }
    }

    /**
     * Blocking alert: it is not cancelable and its cancel button is hidden, so only Ok closes it.
     * The view is inflated with a null parent because the dialog supplies the window.
     */
    private void NoInternetAlert() {
        View subView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = subView.findViewById(R.id.alert_title);
        TextView description = subView.findViewById(R.id.alert_description);
        ImageView icon = subView.findViewById(R.id.alert_icon);
        CardView cancel_button = subView.findViewById(R.id.cancel_button);
        CardView continue_button = subView.findViewById(R.id.continue_button);
        TextView continue_button_txt = subView.findViewById(R.id.continue_button_txt);

        title.setText("No Internet Connection");
        description.setText("Make sure your device is connected to the internet.");
        icon.setImageResource(R.drawable.alert_icon_x);
        cancel_button.setVisibility(View.GONE);
        continue_button_txt.setText("Ok");

        continue_button.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    private void AskNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // The user declined before; no request is made.
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    // The permission result is not acted on.
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    /**
     * Turns on FCM auto-initialisation and subscribes to the xOne topic; the completion listener
     * only logs the success or failure string, and a synchronous exception is printed and
     * swallowed.
     */
    public void FcmSubscribe() {
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);

            FirebaseMessaging.getInstance().subscribeToTopic("xOne")
                    .addOnCompleteListener(task -> {
                        String msg = getString(R.string.msg_subscribed);
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed);
                        }
                        Util.LOG(TAG, msg);
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the FCM token under deviceToken in default preferences, asynchronously.
     * GetFirebaseToken reads that key when its own callback runs, so the token is uploaded by that
     * path only if this callback finished first; otherwise it is stored but not sent from there.
     */
    public void GetFCM_TOKEN() {
        // Get new FCM registration token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Util.LOG(TAG, "Fetching FCM registration token failed " + task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    Util.LOG("DEVICE_TOKEN: ", "" + token);

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putString("deviceToken", token);
                    editor.apply();
                });
    }

    /**
     * getIdToken(true) forces a fresh token from the server rather than a cached one. Inside the
     * callback idToken must be set first, because CheckIfUserExist's follow-ups, UpdateDeviceToken
     * and the reward request all send it. Only a success listener is attached, so a failed token
     * request runs none of these steps.
     */
    public void GetFirebaseToken() {
        user.getIdToken(true).addOnSuccessListener(result -> {
            try {
                idToken = result.getToken();

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putString("ID_TOKEN", idToken);
                editor.apply();

                // CALL HOME FRAGMENT HERE..
                OpenHome();

                Util.LOG(TAG, "idToken received");

                // Looked up by both device id and email, unlike the guest path, which passes a
                // null email.
                CheckIfUserExist(deviceId, user.getEmail());

                /*
                 * UPDATE DEVICE TOKEN
                 * */
                String deviceToken = prefs.getString("deviceToken", null);
                if (deviceToken != null) {
                    UpdateDeviceToken(deviceToken);
                }

                CheckForRewardToday();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs GetRewards at most once per day of the month, storing the last day under "day" in the
     * PREFS file. The default 0 never equals a real day (1 to 31), so the first check always
     * fetches. Example: stored 14 and today the 15th store 15 and fetch, and a second call on the
     * 15th only logs. commit writes synchronously, so the day is saved before the request starts.
     */
    private void CheckForRewardToday() {
        int GET_DAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SharedPreferences PREFS = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        int DAY = PREFS.getInt("day", 0);
        if (DAY != GET_DAY) {
            SharedPreferences.Editor editor = PREFS.edit();
            editor.putInt("day", GET_DAY);
            editor.commit();
            Util.LOG("REWARD : ", "Checking for today's reward");
            GetRewards();
        } else {
            Util.LOG("REWARD : ", "Already Checked for today's reward!!");
        }
    }

    /**
     * Asks the backend for the user by email and device id. Success logs a few fields and moves on
     * to GetUserSubscriptions; an error body whose message is exactly "User not found" triggers
     * RegisterUserWithEmail, and every error status is also reported through
     * AppConfig.LogApiError.
     */
    private void CheckIfUserExist(String deviceId, String email) {
        try {
            Util.LOG("CheckIfUserExist : -------   ", deviceId + " " + email);
            RestClient.getInstance().GetUser(email, deviceId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<JsonElement> response) {
                    try {
                        Util.LOG("LOG: ", "" + response.code());
                        if (response.isSuccessful()) {
                            String jsonData = response.body().toString();

                            Gson gson = new Gson();
                            GetUserJSON getUserModel = gson.fromJson(jsonData, GetUserJSON.class);
                            if (getUserModel != null) {
                                Util.LogXpz("id " + getUserModel.getId());
                                Util.LogXpz("email " + getUserModel.getEmail());
                                Util.LogXpz("deviceId " + getUserModel.getDeviceId());
                            }

                            GetUserSubscriptions();


                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());

                            // JSONObject.get returns an Object, so equals compares it with the
                            // String; a missing message key throws JSONException into the catch
                            // below, which skips both registration and the error report.
                            if (jObjError.get("message").equals("User not found")) {
                                Util.LOG("LOG<<< ", "Need to register user..");
                                RegisterUserWithEmail(deviceId, email);
                            }
                            AppConfig.LogApiError(XOneHomeActivity.this, "api/user/v2/get-user", response.code() + "", jObjError.get("message").toString());
                        }

                    } catch (Exception e) {
                        Util.LOG("error:", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Util.LOG("OnError:", e.getLocalizedMessage());
                    Toast.makeText(XOneHomeActivity.this, "Error getting response..", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    Util.LOG("onCompleted:", "");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            // The anonymous Object subclass is there so getEnclosingMethod can supply the current
            // method's name, CheckIfUserExist here, for the error report.
            LogError("" + this.getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Sends deviceToken together with the ID token. It is skipped entirely while idToken is null,
     * which covers guests and any call before GetFirebaseToken's callback; LogoutAlert calls it
     * with an empty string before signing out.
     */
    private void UpdateDeviceToken(String deviceToken) {
        if (idToken != null) {
            RestClient.getInstance().UpdateDeviceToken(idToken, deviceToken).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<JsonElement> response) {
                    try {
                        if (response.isSuccessful()) {
                            Util.LOG("UpdatedDeviceToken: ", "" + response.body().toString());
                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            AppConfig.LogApiError(XOneHomeActivity.this, "update-device-token", response.code() + "", jObjError.get("message").toString());

                        }
                    } catch (Exception e) {
                        Util.LOG("error:", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Util.LOG("OnError:", e.getLocalizedMessage());
                    Toast.makeText(XOneHomeActivity.this, "Error getting response ..", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    Util.LOG("onCompleted:", "");
                }

            });
        }
    }

    /**
     * The display name falls back in order: the Firebase display name, then the USER_NAME
     * preference, then "xOne User". On success it goes straight to GetAllSubscriptions and
     * free-plan activation without the user-subscription lookup.
     */
    private void RegisterUserWithEmail(String deviceId, String email) {
        String NAME = user != null && user.getDisplayName() != null ? user.getDisplayName() : prefs.getString("USER_NAME", "xOne User");
        try {

            RestClient.getInstance().RegisterUser(email, deviceId, NAME, AppConfig.AppName).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<JsonElement> response) {
                    try {
                        if (response.isSuccessful()) {
                            String jsonData = response.body().toString();

                            Gson gson = new Gson();
                            GetUserJSON getUserModel = gson.fromJson(jsonData, GetUserJSON.class);
                            if (getUserModel != null) {
                                Util.LogXpz("id " + getUserModel.getId());
                                Util.LogXpz("email " + getUserModel.getEmail());
                                Util.LogXpz("deviceId " + getUserModel.getDeviceId());
                            }

                            GetAllSubscriptions();

                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            AppConfig.LogApiError(XOneHomeActivity.this, "api/user/v2/sign-up", response.code() + "", jObjError.get("message").toString());

                        }
                    } catch (Exception e) {
                        Util.LOG("error:", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Util.LOG("OnError:", e.getLocalizedMessage());
                    Toast.makeText(XOneHomeActivity.this, "Error getting response ..", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    Util.LOG("onCompleted:", "");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            LogError("" + this.getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds the auth listener, which only logs when no user is signed in, and the Google sign-in
     * client that SignOutUser needs; onCreate calls it, so both exist before onStart registers the
     * listener.
     */
    private void AuthHandleManager() {
        authListener = firebaseAuth -> {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user == null) {
                Util.LOG("LOG", "user not logged in");
            }
        };
        this.mGoogleSignInClient = GoogleSignIn.getClient(this, AppConfig.GetGSO(this));
    }

    /**
     * Confirm sends an empty device token (only while idToken is set), leaves the xOne topic and
     * then signs out; cancel only dismisses.
     */
    public void LogoutAlert() {
        View subView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = subView.findViewById(R.id.alert_title);
        TextView description = subView.findViewById(R.id.alert_description);

        title.setText("Logout!");
        description.setText("Would you like to Logout from " + this.getResources().getString(R.string.app_name) + " app?");
        CardView continue_button = subView.findViewById(R.id.continue_button);
        TextView button_text = subView.findViewById(R.id.continue_button_txt);
        button_text.setText("Confirm");
        continue_button.setOnClickListener(view -> {
            alertDialog.dismiss();
            UpdateDeviceToken("");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("xOne");
            SignOutUser();
            AppConfig.LogButtonClickEvent(XOneHomeActivity.this, "Logout-Button");
        });
        subView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Firebase sign-out is immediate; the login screen starts only after the Google client's
     * sign-out completes, successful or not, and this activity then finishes.
     */
    public void SignOutUser() {
        auth.signOut();
        mGoogleSignInClient.signOut().addOnCompleteListener(this, task -> {
            Intent intent = new Intent(XOneHomeActivity.this, XOneLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            XOneHomeActivity.this.startActivity(intent);
            XOneHomeActivity.this.finish();
        });
    }

    /**
     * Fetches the FirebaseAuth instance again and registers the listener built in
     * AuthHandleManager; onStop removes it, so the listener is active only between onStart and
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            auth = FirebaseAuth.getInstance();
            auth.addAuthStateListener(authListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (authListener != null) {
                auth.removeAuthStateListener(authListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BottomNavigationView bottomNav;

    /**
     * Item selection maps each menu id to a new fragment and tabIndex. An unknown id leaves
     * tabIndex unchanged and replaces nothing, yet the disable step still runs. Returning true
     * keeps the tapped item shown as selected.
     */
    private void SetupBottomNavigation() {
        DisableBottomMenu(1);

        bottomNav.setOnItemSelectedListener(item -> {
            Fragment itemFragment = null;

            int itemId = item.getItemId();
            if (itemId == R.id.home_menu) {
                itemFragment = new HomeFragment();
                tabIndex = 0;
            } else if (itemId == R.id.explore_menu) {
                itemFragment = new ExploreFragment();
                tabIndex = 1;
            } else if (itemId == R.id.three_d_menu) {
                itemFragment = new ThreeDFragment();
                tabIndex = 2;
            } else if (itemId == R.id.notification_menu) {
                itemFragment = new NotificationFragment();
                tabIndex = 3;
            } else if (itemId == R.id.profile_menu) {
                itemFragment = new ProfileFragment();
                tabIndex = 4;
            }
            DisableBottomMenu(tabIndex);
            if (itemFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, itemFragment).commit();
            }
            return true;
        });
    }


    /**
     * Clears the whole task before starting the login screen, so going back from login does not
     * return here.
     */
    private void ShowLoginAlert() {
        View subView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = subView.findViewById(R.id.alert_title);
        TextView description = subView.findViewById(R.id.alert_description);
        CardView continue_button = subView.findViewById(R.id.continue_button);
        TextView continue_button_txt = subView.findViewById(R.id.continue_button_txt);

        title.setText("Login Alert!");
        description.setText("Please signup/login to proceed.");

        continue_button_txt.setText("Login Now");

        continue_button.setOnClickListener(view -> {
            alertDialog.dismiss();
            Intent intent = new Intent(XOneHomeActivity.this, XOneLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            XOneHomeActivity.this.startActivity(intent);
            XOneHomeActivity.this.finish();
        });
        subView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Ensures three app-specific external directories: the project directory and its InputData and
     * OutputData children. getExternalFilesDir returns null when shared storage is unavailable;
     * the exists call then throws, and the catch only logs, leaving the remaining directories
     * unmade.
     */
    private void createFolder() {
        try {
            String dirName = this.getString(R.string.dir_name);
            projectDir = getApplicationContext().getExternalFilesDir(dirName);

            dirName = this.getString(R.string.dir_name) + "/InputData";
            String outDirName = this.getString(R.string.dir_name) + "/OutputData";
            File dataDir = getApplicationContext().getExternalFilesDir(dirName);
            File outDir = getApplicationContext().getExternalFilesDir(outDirName);

            if (!projectDir.exists()) {
                projectDir.mkdirs();
            }
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
            if (!outDir.exists()) {
                outDir.mkdirs();
            }

        } catch (Exception e) {
            Util.LOG(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Asks for CAMERA only while it is not granted; an empty list means no request is made.
     */
    private void requestForPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Builds an ErrorPayload from the error, the stored email, a freshly read device id, the SDK
     * level with a model string, and the app name and version, then logs it as JSON and posts it.
     * The send result is only logged, transport errors are ignored, and an exception while
     * building is printed and dropped, so the caller is never interrupted.
     */
    public void LogError(String classname, String method, String errorMessage) {
        try {
            ErrorInfo errorInfo = new ErrorInfo(classname, method, errorMessage);
            String email = prefs.getString("USER_EMAIL", null);
            String deviceId = Util.getDeviceId(getContentResolver());
            UserDetail userDetail = new UserDetail(email, deviceId);
            int SDK_INT = Build.VERSION.SDK_INT;
            String manufacturer = android.os.Build.MANUFACTURER;
            // Model comes first, then manufacturer: model M and manufacturer F give "M F".
            String model = android.os.Build.MODEL + " " + manufacturer;

            DeviceInfo deviceInfo = new DeviceInfo("" + SDK_INT, model);

            String app_name = "" + getString(R.string.app_name);
            String version = AppConfig.getAppVersion(this);
            AppInfo appInfo = new AppInfo(app_name, version, "15");

            ErrorPayload errorPayload = new ErrorPayload(errorInfo, userDetail, deviceInfo, appInfo);
            Gson gson = new Gson();
            String jsonData = gson.toJson(errorPayload);
            Util.LOG("LOG_ERROR", "" + AppConfig.getPrintJson(jsonData));

            RestClient.getInstance().LogError(errorPayload).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<JsonElement> response) {
                    if (response.isSuccessful()) {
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
     * Set by the first back press and cleared 2000 ms later; a second press while it is set exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        onBackPressAgain();
    }

    /**
     * Example: a press at 0 ms sets the flag and shows the toast, a press at 1500 ms calls
     * super.onBackPressed, and a press at 2500 ms finds the flag cleared and starts over.
     * Handler() binds to the calling thread's looper, which is the main thread here.
     */
    public void onBackPressAgain() {
        try {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Finds the rewards overlay and gives it a two-column vertical grid; the close button only
     * hides the overlay. GetRewards calls it before each request, so the views are set when the
     * response arrives.
     */
    private void RewardInit() {
        rewards_layout = findViewById(R.id.rewards_layout);
        rewards_recycler_view = findViewById(R.id.rewards_recycler_view);
        GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rewards_recycler_view.setLayoutManager(manager);

        findViewById(R.id.close_button).setOnClickListener(view -> {
            rewards_layout.setVisibility(View.GONE);
        });

    }

    /**
     * Shows the overlay only when the list holds at least one reward, then passes the list to
     * UpdateRewardUI; a null rewards list throws into the catch and is only logged.
     */
    private void GetRewards() {
        RewardInit();
        RestClient.getInstance().GetRewards(idToken).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<JsonElement> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonData = response.body().toString();
                        Util.LOG("GetRewards_jsonData: ", "" + jsonData);
                        Gson gson = new Gson();
                        Type rewardsListType = new TypeToken<RewardsList>() {
                        }.getType();
                        RewardsList rewardsList = gson.fromJson(jsonData, rewardsListType);

                        if (rewardsList.getRewards().size() > 0) {
                            rewards_layout.setVisibility(View.VISIBLE);
                        }
                        UpdateRewardUI(rewardsList);

                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        AppConfig.LogApiError(XOneHomeActivity.this, "get-rewards", response.code() + "", jObjError.get("message").toString());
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
    }

    /**
     * Attaches a new RewardsAdapter carrying the current idToken, but only for a non-empty list;
     * an empty list leaves any earlier adapter in place.
     */
    private void UpdateRewardUI(RewardsList list) {
        if (list.getRewards().size() > 0) {
            RewardsAdapter adapter = new RewardsAdapter(list.getRewards(), this, idToken);
            rewards_recycler_view.setAdapter(adapter);
        }
    }

    /*
     * ****************************************************** SUBSCRIPTIONS ******************************************************
     * */
    public void GetAllSubscriptions() {
        // Fetches every plan, keeps the last one whose name equals "Forever Free" ignoring case,
        // and calls ActivateFreePlan whether or not any matched. Parse failures and null plan
        // names end silently in the empty catch.
        try {
            RestClient.getInstance().GetAllSubscriptions(idToken, deviceId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<JsonElement> response) {
                    try {
                        if (response.isSuccessful()) {
                            String jsonData = response.body().toString();

                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the ArrayList<SubscriptionX>
                            // type argument, which erasure would otherwise drop, so Gson builds
                            // SubscriptionX elements rather than maps.
                            Type userTypeNew = new TypeToken<ArrayList<SubscriptionX>>() {
                            }.getType();
                            ArrayList<SubscriptionX> subscriptions = gson.fromJson(jsonData, userTypeNew);

                            for (int i = 0; i < subscriptions.size(); i++) {
                                if (subscriptions.get(i).getName().equalsIgnoreCase("Forever Free"))
                                    freePlan = subscriptions.get(i);
                            }

                            ActivateFreePlan();

                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            AppConfig.LogApiError(XOneHomeActivity.this, "get-all-subscriptions", response.code() + "", jObjError.get("message").toString());
                        }
                    } catch (Exception e) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties mySubscriptions, then loads the user's subscriptions using the ID token and device
     * id. An empty result leads to GetAllSubscriptions and free-plan activation, while a non-empty
     * one only logs each plan name. Exceptions in the response handler, such as an element without
     * a subscription, are dropped by the empty catch.
     */
    public void GetUserSubscriptions() {
        try {

            mySubscriptions = new ArrayList<>();

            RestClient.getInstance().GetUserSubscription(idToken, deviceId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<JsonElement> response) {
                    try {
                        if (response.isSuccessful()) {
                            String jsonData = response.body().toString();

                            Gson gson = new Gson();
                            Type userTypeNew = new TypeToken<ArrayList<MySubscription>>() {
                            }.getType();
                            mySubscriptions = gson.fromJson(jsonData, userTypeNew);

                            for (MySubscription s : mySubscriptions) {
                                Util.LOG("SUB: ", "" + s.getSubscription().getName());
                            }

                            if (mySubscriptions.size() == 0) {
                                Util.LOG("SUB", "NO subscription found!!");
                                GetAllSubscriptions();
                            }

                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            AppConfig.LogApiError(XOneHomeActivity.this, "get-user-subscription", response.code() + "", jObjError.get("message").toString());
                        }
                    } catch (Exception e) {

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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a transaction for freePlan: order id and sub id are the plan id, product id is
     * PURCHASE_ID, time is now, and the token is the plan id followed directly by the package
     * name, so plan id p7 gives p7 and then the package name with no separator. Success records
     * the free pack through Prefs. A null freePlan throws at the first line, so nothing is sent.
     */
    public void ActivateFreePlan() {
        try {

            orderId = freePlan.getId();
            packageName = getApplicationContext().getPackageName();
            productId = PURCHASE_ID;
            purchaseTime = System.currentTimeMillis();
            purchaseToken = freePlan.getId() + packageName;
            subId = freePlan.getId();

            TransactionDetails transactionDetails = new TransactionDetails(orderId, packageName, productId, purchaseTime, purchaseToken);
            RestClient.getInstance().BuySubscription(idToken, deviceId, subId, transactionDetails).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<JsonElement>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<JsonElement> response) {
                    try {
                        if (response.isSuccessful()) {

                            Util.LOG("LOG:", "" + response.body());
                            Util.LOG("Subscription:", "Free plan activated for the user..");
                            myPrefs.SetFreePack(true);
                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            AppConfig.LogApiError(XOneHomeActivity.this, "subscribe", response.code() + "", jObjError.get("message").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    Util.LOG("Response: ", "onComplete");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Single-button confirmation for the free pack: not cancelable, cancel hidden, and Continue
     * only dismisses.
     */
    private void ShowPurchaseSuccessDialog() {
        View subView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(subView);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = subView.findViewById(R.id.alert_title);
        TextView description = subView.findViewById(R.id.alert_description);
        CardView continue_button = subView.findViewById(R.id.continue_button);
        TextView continue_button_txt = subView.findViewById(R.id.continue_button_txt);
        CardView cancel_button = subView.findViewById(R.id.cancel_button);


        title.setText("Subscription Update");
        description.setText("Congratulations! Your are subscribed to Free pack.");
        continue_button_txt.setText("Continue");
        continue_button.setOnClickListener(view -> alertDialog.dismiss());
        cancel_button.setVisibility(View.GONE);

        alertDialog.show();
    }

    public void GetUserTypePref() {
    }


}
