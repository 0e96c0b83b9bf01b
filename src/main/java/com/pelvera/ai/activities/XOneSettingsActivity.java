/*
 * Builds the settings screen. onCreate loads the signed-in user, the saved preferences and a
 * Google sign-in client. InitUI then binds the views and fills the version and subscription
 * labels, and ActionOnUI attaches click handlers that open other screens, a browser, a mail app or
 * dialogs. The cached user JSON in preferences decides which of three creator paths the creator
 * button takes. Logout goes through a confirmation dialog, then clears the server-side device
 * token, leaves the messaging topic and signs out of both Firebase and Google before returning to
 * the login screen.
 */
package com.pelvera.ai.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.creatorCentral.CreatorCentralActivity;
import com.pelvera.ai.creatorCentral.CreatorFormActivity;
import com.pelvera.ai.pricing.SubscriptionsActivity;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneLogin;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class XOneSettingsActivity extends AppCompatActivity{

    /**
     * Used in the support email body. It stays "Guest" unless onCreate finds a Firebase user, and
     * then holds that user's email.
     */
    String userInfo = "Guest";
    LinearLayout generalSetting, accountSettings, privacySettings, help_button, about_button, logout_button, creator_button, pricing_page, local_models_page ;
    Activity activity;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth auth;
    private FirebaseUser user;
    Context context;
    private SharedPreferences prefs;
    /**
     * Read once in onCreate from the ID_TOKEN preference. When it is null, UpdateDeviceToken sends
     * no request.
     */
    String idToken = null;
    private TextView app_version;
    private String version;
    private PackageInfo pInfo;
    private TextView subscribe_status, creator_central_text;

    private String LINKEDIN_URL = "https://bit.ly/example-linkedin";
    private String INSTAGRAM_URL = "https://bit.ly/example-instagram";
    private String TWITTER_URL = "https://bit.ly/example-twitter";
    private String FACEBOOK_URL = "https://www.facebook.com/examplepage";
    private String FACEBOOK_PAGE_ID = "examplepage";

    private UserProfile userProfile = null;

    /**
     * Set from the cached profile in ActionOnUI. Together with alreadyApplied it picks where the
     * creator button goes, and the click handler checks this flag first, so it wins when both are
     * true.
     */
    boolean isVerifiedCreator = false;

    boolean alreadyApplied = false;

    /**
     * Public methods that take one View, like this one, have the signature a layout onClick
     * attribute needs.
     */
    public void OpenLinkedInPage(View v) {

        OpenURL(LINKEDIN_URL);
    }

    public void OpenInstagramPage(View v) {

        OpenURL(INSTAGRAM_URL);
    }

    public void OpenTwitterPage(View v) {

        OpenURL(TWITTER_URL);
    }

    /**
     * Builds a view intent for the URL and lets the system choose the app that handles it.
     */
    public void OpenURL(String url){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void OpenFacebookPage(View v) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getFacebookPageURL(this)));
        startActivity(browserIntent);
    }

    /**
     * Chooses a link form from the installed app's version. If the package lookup throws
     * NameNotFoundException because the app is absent, the plain web URL is returned. A version
     * code at or above the threshold gets the facewebmodal link wrapping the web URL, and a lower
     * one gets the page-ID link.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xone_settings);
        // The current user is captured before the UI is set up, and the auth instance is kept for
        // signOut during logout.
        user = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();

        context = this;
        activity = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This client is used only for its signOut call in SignOutUser.
        mGoogleSignInClient = GoogleSignIn.getClient(this, AppConfig.GetGSO(this));
        idToken = prefs.getString("ID_TOKEN", null);

        // InitUI must run first, because ActionOnUI sets listeners and text on the views it binds.
        // Both read prefs, so prefs has to be assigned above.
        InitUI();
        ActionOnUI();

        // userInfo is set after the handlers exist, but it is only read when help is tapped, so
        // this order is harmless.
        if (user != null) {
            userInfo = user.getEmail();
        }

    }

    /**
     * Wires every navigation row, then reads the cached profile to set the creator label and flags
     * that the creator button's handler consults on each tap.
     */
    private void ActionOnUI(){

        generalSetting.setOnClickListener(view -> {
            startActivity(new Intent(XOneSettingsActivity.this, com.pelvera.ai.activities.SettingsActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.exit_left);
            AppConfig.LogButtonClickEvent(activity, "generalSetting");
        });

        accountSettings.setOnClickListener(view -> {
            startActivity(new Intent(XOneSettingsActivity.this, com.pelvera.ai.activities.AccountSettingActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.exit_left);
            AppConfig.LogButtonClickEvent(activity, "account_settings_button");
        });

        pricing_page.setOnClickListener(view -> {
            startActivity(new Intent(XOneSettingsActivity.this, com.pelvera.ai.pricing.SubscriptionsActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.exit_left);
            AppConfig.LogButtonClickEvent(activity, "pricing_page");
        });

        local_models_page.setOnClickListener(view -> {
            startActivity(new Intent(XOneSettingsActivity.this, com.pelvera.ai.activities.LocalModelsActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.exit_left);
            AppConfig.LogButtonClickEvent(activity, "local_models_page_button");
        });


        privacySettings.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyLink));
            startActivity(browserIntent);

            AppConfig.LogButtonClickEvent(activity, "privacy_button");
        });

        help_button.setOnClickListener(view -> {
            InitiateHelper();
            AppConfig.LogButtonClickEvent(activity, "help_button");
        });

        about_button.setOnClickListener(view -> {
            startActivity(new Intent(XOneSettingsActivity.this, com.pelvera.ai.activities.AboutActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.exit_left);
            AppConfig.LogButtonClickEvent(activity, "about_button");
        });

        logout_button.setOnClickListener(view -> {
            LogoutAlert();
            AppConfig.LogButtonClickEvent(activity, "logout_button");
        });

        // With no USER_JSON, the layout's label stays and both flags stay false, so the button
        // opens the form. A profile without creator info shows "BECOME A CREATOR". Creator info
        // that is neither verified nor pending leaves the label as the layout set it.
        String userJson = prefs.getString("USER_JSON", null);

        if(userJson!=null){
            Util.LOG("LOG",""+userJson);
            userProfile = new Gson().fromJson(userJson,com.pelvera.ai.creatives.pojo.UserProfile.class);
            if(userProfile.getCreatorInfo()!=null) {
                if (userProfile.getCreatorInfo().getVerified()) {
                    isVerifiedCreator = true;
                    creator_central_text.setText("CREATOR CENTRAL");
                }
                // This runs after the verified check, so a verified profile with a pending status
                // shows the pending label. Its click still reaches Creator Central because
                // isVerifiedCreator is checked first. equalsIgnoreCase also matches "pending".
                if (userProfile.getCreatorInfo().getApprovalStatus().equalsIgnoreCase("PENDING")){
                    creator_central_text.setText("BECOME A CREATOR (Pending Approval)");
                    alreadyApplied = true;
                }
            }else{
                creator_central_text.setText("BECOME A CREATOR");
            }
        }

        // Verified goes to Creator Central, already applied shows the popup, and anything else
        // opens the application form. The slide transition call runs in all three branches,
        // including the popup.
        creator_button.setOnClickListener(view -> {

            if(isVerifiedCreator) {
                startActivity(new Intent(XOneSettingsActivity.this, CreatorCentralActivity.class));
            } else if(alreadyApplied) {
                ShowAlreadyAppliedPopup();
            } else {
                startActivity(new Intent(XOneSettingsActivity.this, CreatorFormActivity.class));
            }

            AppConfig.LogButtonClickEvent(activity, "creator_button");

            overridePendingTransition(R.anim.right_in, R.anim.exit_left);

        });

    }



    /**
     * Reuses the shared alert_dialog layout as an information box. It is not cancelable and the
     * cancel card is hidden, so only Continue closes it. The transparent window background lets
     * the layout's own card shape show.
     */
    private void ShowAlreadyAppliedPopup(){
        View customView = LayoutInflater.from(XOneSettingsActivity.this).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(customView);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView)customView.findViewById(R.id.alert_title)).setText("Approval Pending!");
        ((TextView)customView.findViewById(R.id.alert_description)).setText("Your profile is under review, please wait for sometime.");

        CardView continueButton = customView.findViewById(R.id.continue_button);
        ((TextView)customView.findViewById(R.id.continue_button_txt)).setText("Continue");
        continueButton.setOnClickListener(view->{
            alertDialog.dismiss();
        });

        CardView cancelButton = customView.findViewById(R.id.cancel_button);
        cancelButton.setVisibility(View.GONE);

        alertDialog.show();
    }

    /**
     * Same dialog layout as the pending popup, but with both buttons: Cancel only dismisses, and
     * Confirm starts the logout sequence.
     */
    public void LogoutAlert(){
        View customView = LayoutInflater.from(XOneSettingsActivity.this).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(customView);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView)customView.findViewById(R.id.alert_title)).setText("Logout!");
        ((TextView)customView.findViewById(R.id.alert_description)).setText("Would you like to Logout from " + getResources().getString(R.string.app_name) + " app?");

        CardView continueButton = customView.findViewById(R.id.continue_button);
        ((TextView)customView.findViewById(R.id.continue_button_txt)).setText("Confirm");
        // The device token is cleared with an empty string while idToken is still held, then the
        // topic is dropped, then the user is signed out. The token request and the unsubscribe are
        // asynchronous and are not awaited before sign-out starts.
        continueButton.setOnClickListener(view->{
            alertDialog.dismiss();
            UpdateDeviceToken("");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("xOne");
            SignOutUser();
        });

        CardView cancelButton = customView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Firebase sign-out happens at once. The login screen opens only when the Google sign-out task
     * completes, and the listener ignores the task's success. FLAG_ACTIVITY_CLEAR_TOP clears
     * activities above an existing login instance in the task, and finish removes this screen.
     */
    public void SignOutUser() {
        auth.signOut();
        // Google sign out
        mGoogleSignInClient.signOut().addOnCompleteListener(this, task -> {


            Intent myIntent = new Intent(context, XOneLogin.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
            finish();

        });


    }

    /**
     * Uri.encode percent-encodes the subject and body so spaces and newlines survive inside the
     * mailto URI. ACTION_SENDTO with mailto data limits the choice to email apps. Any exception,
     * such as no app handling the intent, is printed and swallowed, so the tap then shows nothing.
     */
    private void InitiateHelper(){
        try {
            String supportEmail = "support@company.example";
            String body = "Details:";
            body += "\nUser Info: " + userInfo;
            body += "\nOS Version: " + Build.VERSION.RELEASE;
            body += "\nDevice Model: " + AppConfig.getDeviceName();
            body += "\nApp Version: " + AppConfig.getAppVersion(this);
            body += "\n";

            String uriText = "mailto:" + supportEmail +
                    "?cc=" + "" +
                    "&subject=" + Uri.encode("Contact Email Regarding " + getString(R.string.app_name)) +
                    "&body=" + Uri.encode(body);

            Uri uri = Uri.parse(uriText);

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(uri);
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds all views used by ActionOnUI and shows this package's versionName, looked up from its
     * own package info.
     */
    private void InitUI() {

        creator_central_text = findViewById(R.id.creator_central_text);
        generalSetting = findViewById(R.id.generalSetting);
        accountSettings = findViewById(R.id.accountSettings);
        pricing_page = findViewById(R.id.pricing_page);
        local_models_page = findViewById(R.id.local_models_page);
        privacySettings = findViewById(R.id.privacySettings);
        help_button = findViewById(R.id.help_button);
        about_button = findViewById(R.id.about_button);
        creator_button = findViewById(R.id.creator_button);
        logout_button = findViewById(R.id.logout_button);

        app_version = findViewById(R.id.AppVersion);

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        version = pInfo.versionName;
        app_version.setText("Version : " + version);

        subscribe_status = findViewById(R.id.subscribe_status);
        // SUBSCRIBE_STATUS defaults to false, so a missing preference shows "Subscribe". Both
        // labels open the subscriptions screen.
        if(prefs.getBoolean("SUBSCRIBE_STATUS",false)){
            subscribe_status.setText("Subscribed");
        }else {
            subscribe_status.setText("Subscribe");
        }

        subscribe_status.setOnClickListener(view->{
            startActivity(new Intent(context, SubscriptionsActivity.class));
            AppConfig.LogButtonClickEvent(activity, "subscribe_status");
        });


    }

    /**
     * The system back button and the layout's back control share GoToPreviousPage, so both close
     * with the slide animation.
     */
    @Override
    public void onBackPressed() {
        GoToPreviousPage();
    }

    public void OnCLickBack(View v) {
        GoToPreviousPage();
    }

    private void GoToPreviousPage(){
        // overridePendingTransition right after finish replaces the default exit animation with
        // the slide pair.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Logout sends an empty token here to replace the stored one. The request runs on a new
     * thread, and its callbacks come back on the main thread, where a Toast can be shown. It is
     * skipped entirely when idToken is null.
     */
    private void UpdateDeviceToken(String deviceToken) {

        if (idToken != null)
            RestClient.getInstance().UpdateDeviceToken(idToken, deviceToken).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or conversion failures reach this callback and show a short
                            // error toast.
                            Util.LOG("OnError:", e.getLocalizedMessage());

                            Toast.makeText(context, "Error getting response ..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            Util.LOG("onCompleted:", "");

                        }

                        @Override
                        public void onNext(Response<JsonElement> responseFlowerMesh) {

                            try {
                                // A non-successful HTTP response is silently ignored. Only a
                                // successful body is logged, and a failure while reading it is
                                // caught and logged.
                                if (responseFlowerMesh.isSuccessful()) {
                                    Util.LOG("UpdatedDeviceToken: ", "" + responseFlowerMesh.body().toString());
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }
                    });
    }
}
