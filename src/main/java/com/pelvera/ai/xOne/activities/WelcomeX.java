/*
 * Runs the onboarding flow that follows sign-in. It fetches a fresh Firebase ID token, then asks
 * the server for the user's profile. A profile with both user types and interests goes straight to
 * the home screen; any other result shows the first step. The steps are layouts on one screen that
 * swap visibility: user type cards, interest cards, up to ten trending creators, then a welcome
 * page. Choices live in boolean flags mirrored by the userTypes, userInterests and creatorIds
 * collections, which UpdateUserPrefs and then FollowSelectedCreators send, while a one-second
 * timer counts time spent on each step for analytics.
 */
package com.pelvera.ai.xOne.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.models.auth.GetUserJSON;
import com.pelvera.ai.models.logError.AppInfo;
import com.pelvera.ai.models.logError.DeviceInfo;
import com.pelvera.ai.models.logError.ErrorInfo;
import com.pelvera.ai.models.logError.ErrorPayload;
import com.pelvera.ai.models.logError.UserDetail;
import com.pelvera.ai.profile.pojo.TrendingCreator;
import com.pelvera.ai.profile.pojo.UserPrefs;
import com.pelvera.ai.ui.OnboardingActivity;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * All onboarding state sits in fields shared by click handlers and RxJava observers. Every
 * observer in this class uses observeOn(AndroidSchedulers.mainThread()), so these fields and the
 * views are read and written only on the main thread once a reply arrives.
 */
public class WelcomeX extends AppCompatActivity {
    private static final String TAG = "WelcomeX";
    /**
     * Read once in onCreate. Null means nobody is signed in, and the flow then leaves for the
     * dashboard without any server call.
     */
    private FirebaseUser user;
    private ImageView user_profile_pic;
    /**
     * Both this and context point at this activity, and both are set first thing in onCreate,
     * before any method that reads them can run.
     */
    private Activity activity;
    private TextView user_name;
    private String deviceId;
    /**
     * Stays null until GetFirebaseToken succeeds. The profile, create-profile, trending creator,
     * update and follow calls all pass it, and UpdateUserPrefs sends nothing while it is still
     * null.
     */
    private String idToken = null;
    /**
     * Default shared preferences. This screen writes the profile JSON under USER_JSON and reads
     * USER_NAME as a sign-up name fallback and USER_EMAIL for error reports.
     */
    private SharedPreferences prefs;
    private FirebaseAuth auth;
    private Context context;

    //LAYOUTS
    private RelativeLayout loader_page;
    /**
     * The step layouts are switched by setVisibility. Each forward or back handler shows the next
     * layout and hides the one it leaves, so only the current step is visible.
     */
    private ConstraintLayout user_type_page, user_interests_layout;
    RelativeLayout trending_creator_layout;
    private RelativeLayout welcome_page;

    /**
     * Posts its work to the UI thread, so any thread may call it. True shows the full-screen
     * loader; false uses GONE, so the loader also gives up its space in the layout.
     */
    private void ShowLoader(final boolean flag) {
        activity.runOnUiThread(() -> {
            if (flag)
                loader_page.setVisibility(View.VISIBLE);
            else
                loader_page.setVisibility(View.GONE);
        });
    }

    /**
     * Created by StartTimer and cancelled by StopTimer. Its ticks feed duration, the seconds
     * counter that the Next handlers log.
     */
    Timer timer;
    /**
     * Ticks every 1000 ms after a first delay of 1000 ms. Duration therefore equals the whole
     * seconds since the start or the last reset: three seconds on a step gives 3. Each step's Next
     * handler logs that value and sets it back to zero.
     */
    public void StartTimer() {
        //Set the schedule function
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Count seconds spent on the current onboarding step
                runOnUiThread(() -> {
                    // The timer thread only posts the increment; the increment itself runs on the
                    // UI thread. Duration therefore changes on the same thread whose click
                    // handlers read and reset it.
                    duration++;
                });
            }
        }, 1000, 1000);
    }
    /**
     * A cancelled Timer cannot be reused, so counting only resumes if StartTimer builds a new one.
     * Duration is zeroed only when a timer existed.
     */
    public void StopTimer() {
        if (timer != null)
        {
            timer.cancel();
            duration = 0;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up and the card lists wired before any network call starts. The profile
        // callbacks later show and hide these layouts, so they must already hold their views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_x);
        context = this;
        activity = this;
        //----------LAYOUT REFERENCES-----------------
         loader_page = findViewById(R.id.loader_page);
         user_type_page = findViewById(R.id.user_type_page);
         user_interests_layout= findViewById(R.id.user_interests_layout);
         trending_creator_layout = findViewById(R.id.trending_creator_layout);
         welcome_page = findViewById(R.id.welcome_page);
        //-------------------UI INIT---------------------------
        InitUserTypeUI();
        InitInterestUI();
        //------------------------------------------------------------------------------------
        deviceId = Util.getDeviceId(getContentResolver());//-------DEVICE ID------------
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //-----------------GET LOGGED IN USER CREDS------------------
        //------------------------------------------------------------------------------------
        auth = FirebaseAuth.getInstance();
        // Reads the signed-in user from the same FirebaseAuth singleton kept in auth.
        user = FirebaseAuth.getInstance().getCurrentUser();
        //------------------------------------------------------------------------------------
        if (user != null) GetFirebaseToken(); else GoToDashboard();
        // Starts counting seconds for the first onboarding step.
        StartTimer();
    }
    //------------------------------------------------------------------------------------
    public void GetFirebaseToken() {
        // Passing true forces a fresh token from the server instead of a cached one. Without a
        // token the profile can't be read, so a failure goes on to the dashboard, as no user does.
        user.getIdToken(true).addOnFailureListener(e -> GoToDashboard()).addOnSuccessListener(result -> {
            // The new token goes both into idToken, for this screen's calls, and into preferences
            // under ID_TOKEN. GetUserDetails runs only after both, so the profile request carries
            // the fresh token.
            try {
                idToken = result.getToken();
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                edit.putString("ID_TOKEN", idToken);
                // apply writes the preference in the background, so the main thread does not wait
                // on disk.
                edit.apply();
                Util.LOG(TAG, "idToken received");
                    GetUserDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Fills the header with the account's name and picture, then asks the server whether a profile
     * exists. The null check guards the branch that only hides the loader.
     */
    private void GetUserDetails() {
        user_profile_pic = findViewById(R.id.user_profile_pic);
        user_name = findViewById(R.id.user_name);
        //----------GET USER CREDENTIALS FROM THE FIREBASE USER----------------------------------------
        if (user != null) {
            //---------USER LOGGED IN PREVIOUSLY--------------
            //----------------------------------------------
            if (user.getDisplayName() != null) {
                // Uses the Firebase display name when there is one; otherwise it falls back to the
                // fixed "xOne User" label.
                user_name.setText("" + user.getDisplayName());
            } else
                user_name.setText("xOne User");
            String photoUrl = null;

            // The photo URL is turned into a string only when Firebase has one, so a null stays
            // null and selects the default icon below.
            if (user.getPhotoUrl() != null)
                photoUrl = user.getPhotoUrl().toString();

            if (photoUrl != null) {
                // Glide loads the picture asynchronously and crops it to a circle before placing
                // it in the header image.
                Glide.with(context).load(photoUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(user_profile_pic);
            } else
                user_profile_pic.setImageResource(R.drawable.user_icon_x);//-------DEFAULT IMAGE------------
            // The email is passed along so that a missing profile can be followed by a sign-up for
            // that same account.
            CheckIfUserExist(deviceId,user.getEmail());
            //----------------------------------------------
        } else {
            ShowLoader(false);
        }
    }
    //----------------------------------------------------------------------
    private void CheckIfUserExist(String deviceId,String email) {
        try {
            Util.LOG("CheckIfUserExist : -------   ", deviceId + " " + email);
            RestClient.getInstance()
                    .GetProfile(idToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            // As for an error reply: the loader goes and step one shows.
                            ShowLoader(false);
                            user_type_page.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // On a 2xx reply, the raw body is parsed into UserProfile and
                                    // cached in preferences under USER_JSON. Only after that does
                                    // CheckIfUserAlreadyOnboarded decide where to go.
                                    String jsondata = response.body().toString();
                                    UserProfile userjson = new Gson().fromJson(jsondata, UserProfile.class);
                                    Util.LOG("USER_JSON: ", "" + userjson.toString());
                                    prefs.edit().putString("USER_JSON", jsondata).apply();
                                    CheckIfUserAlreadyOnboarded(userjson);
                                } else {
                                    // Any non-2xx reply shows step one and hides the three later
                                    // steps, whatever the error turns out to be.
                                    ShowLoader(false);
                                    user_type_page.setVisibility(View.VISIBLE);
                                    user_interests_layout.setVisibility(View.GONE);
                                    trending_creator_layout.setVisibility(View.GONE);
                                    welcome_page.setVisibility(View.GONE);

                                    // The error body is parsed as JSON, and its message must equal
                                    // this exact text to start a sign-up. Other messages only show
                                    // step one. If the body is not JSON or has no message key, the
                                    // exception is caught below, and neither the sign-up nor the
                                    // server error log happens.
                                    JSONObject errors = new JSONObject(response.errorBody().string());
                                    if (errors.get("message").equals("Profile not found for given email")) {
                                        Util.LOG("LOG<<< ", "Profile not found for given email..");
                                        RegisterUserWithEmail(deviceId,email);
                                    }
                                    // Runs for every non-2xx reply that parsed, including the
                                    // not-found case that has just started a sign-up.
                                    AppConfig.LogApiError(WelcomeX.this, "api/community-posts/get-profile", "" + response.code(), errors.get("message").toString());
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // The anonymous class's enclosing method supplies this method's name at runtime. This
            // catch covers exceptions thrown while the call is being set up; failures of the
            // request itself arrive in onError instead.
            LogError("" + getClass().getSimpleName(), "" + new Object() {}.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }
    /**
     * Decides from the fetched profile whether onboarding is needed. Both lists null shows step
     * one. Both non-empty goes to the dashboard. Anything else shows step one: for example, types
     * [DESIGNER] with an empty interest list.
     */
    private void CheckIfUserAlreadyOnboarded(UserProfile userJson) {
        //--------------CHECK IF USER ALREADY ONBOARDED------------------------
        if(userJson.getUserTypes()==null && userJson.getUserInterests()==null){
            ShowLoader(false);
            user_type_page.setVisibility(View.VISIBLE);
            user_interests_layout.setVisibility(View.GONE);
            trending_creator_layout.setVisibility(View.GONE);
            welcome_page.setVisibility(View.GONE);
        }else if(userJson.getUserTypes().size()>0 && userJson.getUserInterests().size()>0) {
            GoToDashboard();
        }
        else{
            ShowLoader(false);
            user_type_page.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Signs the account up with its email, device id, a display name and the app name from
     * AppConfig. The name comes from Firebase first, then the USER_NAME preference, then the fixed
     * label.
     */
    private void RegisterUserWithEmail(String deviceId,String email) {
        String name = "xOne User";
        if (user.getDisplayName() != null)
            name = user.getDisplayName();
        else
            name = prefs.getString("USER_NAME", "xOne User");
        Util.LOG("LOG", "Register User With Email");
        try {
            String appName = AppConfig.AppName;
            RestClient.getInstance()
                    .RegisterUser(email, deviceId, name, appName)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            // A network failure only shows a toast. Step one stays on screen as
                            // CheckIfUserExist left it.
                            Toast.makeText(context, "Error getting response ..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            Util.LOG("onCompleted:", "");
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    String jsondata = response.body().toString();


                                    // The sign-up reply is parsed only to log its id, email and
                                    // device id; nothing else in this method reads it.
                                    GetUserJSON userjson = new Gson().fromJson(jsondata, GetUserJSON.class);
                                    if (userjson != null) {
                                        Util.LogXpz("id " + userjson.getId());
                                        Util.LogXpz("email " + userjson.getEmail());
                                        Util.LogXpz("deviceId " + userjson.getDeviceId());
                                    }

                                } else {
                                    JSONObject errors = new JSONObject(response.errorBody().string());
                                    //------------LOG API ERROR-------------------------
                                    AppConfig.LogApiError(WelcomeX.this, "api/user/v2/sign-up", "" + response.code(), errors.get("message").toString());
                                    String error = errors.get("message").toString();
                                    // Uses contains rather than equals, so the phrase still
                                    // matches with text around it. This reply follows a failed
                                    // profile lookup, so only the profile is created next.
                                    if (error.contains("User already registered with email")) {
                                        // The display name and photo passed here may be null;
                                        // CreateProfile forwards both values unchanged.
                                        CreateProfile(user.getDisplayName(), user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
                                    }
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogError("" + getClass().getSimpleName(), "" + new Object() {}.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }
    //-------------------------------------------------------------------------------------------------
    private void CreateProfile(String name, String imgUrl) {
        try {
            RestClient.getInstance()
                    .CreateProfile(name, imgUrl, idToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    String jsondata = response.body().toString();
                                    UserProfile userjson = new Gson().fromJson(jsondata, UserProfile.class);
                                    Util.LOG("PROFILE: ", "" + userjson.toString());
                                } else {
                                    JSONObject errors = new JSONObject(response.errorBody().string());
                                    //------------LOG API ERROR-------------------------
                                    AppConfig.LogApiError(activity, "CreateProfile", "" + response.code(), errors.get("message").toString());
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogError("" + getClass().getSimpleName(), "" + new Object() {}.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }
    //------------------------------------------------------------------
    //................LAYOUT REFERENCE...................
    //----------CATEGORY LAYOUT---------------
    private CardView designer_card, artist_card, photographer_card, student_card, others_card;
    /**
     * The five user types share one index across the cards, layouts and infoTexts lists and
     * SelectUserType: 0 designer, 1 3D artist, 2 photographer, 3 student, 4 other.
     */
    private TextView designer_info, artist_info, photographer_info, student_info, others_info;
    private LinearLayout designer_card2, artist_card2, photographer_card2, student_card2, others_card2;
    //----------INTEREST LAYOUT---------------
    private CardView cgi_3d_card, ar_vr_card, art_design_card, film_games_card, photography_card, other_card;
    /**
     * The six interests share one index across the interest lists and SelectInterestType: 0 3D and
     * CGI, 1 AI/AR/VR, 2 art and design, 3 film and games, 4 photography, 5 other.
     */
    private TextView cgi_3d_info, ar_vr_info, art_design_info, film_games_info, photography_info, other_info;
    private RelativeLayout cgi_3d_layout, ar_vr_layout, art_design_layout, film_games_layout, photography_layout, other_layout;

    //---------INIT USER CATEGORY----------------
    ArrayList<String> labels = new ArrayList<>();
    /**
     * Filled in InitUserTypeUI in index order. UpdateUserTypeUI relies on index 4 being the Other
     * card and on every list holding five entries.
     */
    ArrayList<CardView> cards = new ArrayList<>();
    ArrayList<LinearLayout> layouts = new ArrayList<>();
    ArrayList<TextView> infoTexts = new ArrayList<>();
    /**
     * Selected types in tap order, later sent by UpdateUserPrefs. SelectUserType and
     * UpdateUserTypeUI keep it in step with the five flags below, so it never holds an unselected
     * type.
     */
    private ArrayList<AppConfig.UserType> userTypes = new ArrayList<>();
    //---------SELECTED CATEGORY LIST------------
    private boolean isDesigner, is3dArtist, isPhotographer, isStudent, isOther;
    /**
     * Looks up each card, its inner layout and its info text. Adds them to the three lists in the
     * same order and binds every card's click to its own index.
     */
    private void InitUserTypeUI() {
        //---------INIT USER CATEGORIES----------------
        designer_card = findViewById(R.id.designer_card);
        artist_card = findViewById(R.id.artist_card);
        photographer_card = findViewById(R.id.photographer_card);
        student_card = findViewById(R.id.student_card);
        others_card = findViewById(R.id.others_card);

        designer_card2 = findViewById(R.id.designer_card2);
        artist_card2 = findViewById(R.id.artist_card2);
        photographer_card2 = findViewById(R.id.photographer_card2);
        student_card2 = findViewById(R.id.student_card2);
        others_card2 = findViewById(R.id.others_card2);

        designer_info = findViewById(R.id.designer_info);
        artist_info = findViewById(R.id.artist_info);
        photographer_info = findViewById(R.id.photographer_info);
        student_info = findViewById(R.id.student_info);
        others_info = findViewById(R.id.others_info);

        cards.add(designer_card);
        cards.add(artist_card);
        cards.add(photographer_card);
        cards.add(student_card);
        cards.add(others_card);

        layouts.add(designer_card2);
        layouts.add(artist_card2);
        layouts.add(photographer_card2);
        layouts.add(student_card2);
        layouts.add(others_card2);

        infoTexts.add(designer_info);
        infoTexts.add(artist_info);
        infoTexts.add(photographer_info);
        infoTexts.add(student_info);
        infoTexts.add(others_info);

        //---------INIT BUTTON CLICK LISTENER------------------
        designer_card.setOnClickListener(view -> SelectUserType(0));
        artist_card.setOnClickListener(view -> SelectUserType(1));
        photographer_card.setOnClickListener(view -> SelectUserType(2));
        student_card.setOnClickListener(view -> SelectUserType(3));
        others_card.setOnClickListener(view -> SelectUserType(4));
    }

    private void SelectUserType(int selectedIndex) {
        Util.LOG("INDEX: ", "SIZE: " + cards.size() + " >>> selectedIndex >>  " + selectedIndex);
        switch (selectedIndex) {
            case 0:
                isDesigner = !isDesigner;
                // Repainting comes before the list change on purpose. A new selection makes
                // UpdateUserTypeUI drop conflicting entries, and the add below then inserts the
                // new one. Example: with [DESIGNER, STUDENT], tapping Other clears the list, then
                // adds OTHER, leaving [OTHER].
                UpdateUserTypeUI(isDesigner, selectedIndex);
                //----------ADD OR REMOVE FROM SELECTED LIST--------
                if (isDesigner)
                    userTypes.add(AppConfig.UserType.DESIGNER);
                else
                    userTypes.remove(AppConfig.UserType.DESIGNER);
                break;
            case 1:
                is3dArtist = !is3dArtist;
                UpdateUserTypeUI(is3dArtist, selectedIndex);
                //----------ADD OR REMOVE FROM SELECTED LIST--------
                if (is3dArtist)
                    userTypes.add(AppConfig.UserType.THREED_ARTIST);
                else
                    userTypes.remove(AppConfig.UserType.THREED_ARTIST);
                break;
            case 2:
                isPhotographer = !isPhotographer;
                UpdateUserTypeUI(isPhotographer, selectedIndex);
                //----------ADD OR REMOVE FROM SELECTED LIST--------
                if (isPhotographer)
                    userTypes.add(AppConfig.UserType.PHOTOGRAPHER);
                else
                    userTypes.remove(AppConfig.UserType.PHOTOGRAPHER);
                break;
            case 3:
                isStudent = !isStudent;
                UpdateUserTypeUI(isStudent, selectedIndex);
                //----------ADD OR REMOVE FROM SELECTED LIST--------
                if (isStudent)
                    userTypes.add(AppConfig.UserType.STUDENT);
                else
                    userTypes.remove(AppConfig.UserType.STUDENT);
                break;
            case 4:
                isOther = !isOther;
                UpdateUserTypeUI(isOther, selectedIndex);
                //----------ADD OR REMOVE FROM SELECTED LIST--------
                if (isOther)
                    userTypes.add(AppConfig.UserType.OTHER);
                else
                    userTypes.remove(AppConfig.UserType.OTHER);
                break;
        }
    }
    /**
     * Other excludes every other type. Selecting index 4 resets cards 0 to 3, their flags and
     * userTypes. Selecting any other card resets card 4, isOther and OTHER. Deselecting only
     * repaints the tapped card, since the caller already flipped its flag.
     */
    private void UpdateUserTypeUI(boolean flag,int selectedIndex) {
        if (flag) {
            cards.get(selectedIndex).setCardBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
            layouts.get(selectedIndex).setBackground(ContextCompat.getDrawable(context, R.drawable.card_border2));
            infoTexts.get(selectedIndex).setTextColor(ContextCompat.getColor(context, R.color.white));
            //-----------UPDATE THE OTHER FALSE--------------------------
            if (selectedIndex == 4) {
                // cards.size() - 1 is 4 here, so indices 0 to 3 are reset while Other keeps its
                // selected look.
                for (int i = 0; i < cards.size() - 1; i++) {
                    cards.get(i).setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    layouts.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.card_border));
                    infoTexts.get(i).setTextColor(ContextCompat.getColor(context, R.color.text_color_grey2));
                }
                isDesigner = false;
                is3dArtist = false;
                isPhotographer = false;
                isStudent = false;
                userTypes.clear();
            } else {
                cards.get(4).setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                layouts.get(4).setBackground(ContextCompat.getDrawable(context, R.drawable.card_border));
                infoTexts.get(4).setTextColor(ContextCompat.getColor(context, R.color.text_color_grey2));
                isOther = false;
                userTypes.remove(AppConfig.UserType.OTHER);
            }
        } else {
            cards.get(selectedIndex).setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            layouts.get(selectedIndex).setBackground(ContextCompat.getDrawable(context, R.drawable.card_border));
            infoTexts.get(selectedIndex).setTextColor(ContextCompat.getColor(context, R.color.text_color_grey2));
        }
    }
    //------------------------------------------------------------------------------------
    public void OnClickCategoryNextButton(View view) {
        // Needs at least one type flag set. Then it swaps to the interest step, logs the seconds
        // spent on step one under user_type_selection and restarts the count.
        if (!isDesigner && !is3dArtist && !isPhotographer && !isStudent && !isOther) {
            AppConfig.MakeToast(this, "Please select at least one option!");
        } else {
            //-----------SHOW INTEREST LAYOUT-----------------
            user_type_page.setVisibility(View.GONE);
            user_interests_layout.setVisibility(View.VISIBLE);
            AppConfig.LogTimeAnalytics(activity, "user_type_selection", duration);
            duration=0;
        }
    }
    //=====================================================================
    /**
     * INTEREST LAYOUT
     */
    ArrayList<CardView> interestCards = new ArrayList<>();
    /**
     * Filled in InitInterestUI in index order. UpdateUserInterestUI treats index 5 as Other and
     * expects six entries in each list.
     */
    ArrayList<RelativeLayout> interestLayouts = new ArrayList<>();
    ArrayList<TextView> interestInfoTexts = new ArrayList<>();
    //---------SELECTED INTEREST LIST------------
    private boolean is3dCgi, isArVr, isArtDesign, isFilmGames, isPhotography, isOtherInterest;
    /**
     * Chosen interests in tap order, sent by UpdateUserPrefs. SelectInterestType and
     * UpdateUserInterestUI keep it matching the six flags.
     */
    private ArrayList<AppConfig.UserInterests> userInterests = new ArrayList<>();
    /**
     * INIT INTEREST UI
     */
    private void InitInterestUI() {

        //---------INIT USER INTREST----------------
        cgi_3d_card = findViewById(R.id.cgi_3d_card);
        ar_vr_card = findViewById(R.id.ar_vr_card);
        art_design_card = findViewById(R.id.art_design_card);
        film_games_card = findViewById(R.id.film_games_card);
        photography_card = findViewById(R.id.photography_card);
        other_card = findViewById(R.id.other_card);

        // Cards, layouts and info texts are added in one order, so a single index reaches all
        // three parts of an interest.
        interestCards.add(cgi_3d_card);
        interestCards.add(ar_vr_card);
        interestCards.add(art_design_card);
        interestCards.add(film_games_card);
        interestCards.add(photography_card);
        interestCards.add(other_card);

        cgi_3d_layout = findViewById(R.id.cgi_3d_layout);
        ar_vr_layout = findViewById(R.id.ar_vr_layout);
        art_design_layout = findViewById(R.id.art_design_layout);
        film_games_layout = findViewById(R.id.film_games_layout);
        photography_layout = findViewById(R.id.photography_layout);
        other_layout = findViewById(R.id.other_layout);

        interestLayouts.add(cgi_3d_layout);
        interestLayouts.add(ar_vr_layout);
        interestLayouts.add(art_design_layout);
        interestLayouts.add(film_games_layout);
        interestLayouts.add(photography_layout);
        interestLayouts.add(other_layout);

        cgi_3d_info = findViewById(R.id.cgi_3d_info);
        ar_vr_info = findViewById(R.id.ar_vr_info);
        art_design_info = findViewById(R.id.art_design_info);
        film_games_info = findViewById(R.id.film_games_info);
        photography_info = findViewById(R.id.photography_info);
        other_info = findViewById(R.id.other_info);

        interestInfoTexts.add(cgi_3d_info);
        interestInfoTexts.add(ar_vr_info);
        interestInfoTexts.add(art_design_info);
        interestInfoTexts.add(film_games_info);
        interestInfoTexts.add(photography_info);
        interestInfoTexts.add(other_info);

        //---------INIT BUTTON CLICK LISTENER------------------
        cgi_3d_card.setOnClickListener(view -> SelectInterestType(0));
        ar_vr_card.setOnClickListener(view -> SelectInterestType(1));
        art_design_card.setOnClickListener(view -> SelectInterestType(2));
        film_games_card.setOnClickListener(view -> SelectInterestType(3));
        photography_card.setOnClickListener(view -> SelectInterestType(4));
        other_card.setOnClickListener(view -> SelectInterestType(5));
    }
    /**
     * SELECT INTEREST CATEGORY
     */
    private void SelectInterestType(int index) {
        Util.LOG("INTEREST: ", " INDEX ---------------- " + index);
        switch (index) {
            case 0://------------------3D %2D CGI
                is3dCgi = !is3dCgi;
                // As with user types, repainting runs before the add so UpdateUserInterestUI can
                // clear conflicting entries first. Example: tapping Other while [PHOTOGRAPHY] is
                // selected leaves [OTHER]; tapping photography while Other is selected leaves
                // [PHOTOGRAPHY].
                UpdateUserInterestUI(is3dCgi, index);
                //----------ADD OR REMOVE FROM INTERESTED LIST--------
                if (is3dCgi)
                    userInterests.add(AppConfig.UserInterests.THREED_AND_CGI);
                else
                    userInterests.remove(AppConfig.UserInterests.THREED_AND_CGI);
                break;
            case 1://------------------AI AR VR
                isArVr = !isArVr;
                UpdateUserInterestUI(isArVr, index);
                //----------ADD OR REMOVE FROM INTERESTED LIST--------
                if (isArVr)
                    userInterests.add(AppConfig.UserInterests.AI_AR_VR);
                else
                    userInterests.remove(AppConfig.UserInterests.AI_AR_VR);
                break;
            case 2://------------------ART DESIGN
                isArtDesign = !isArtDesign;
                UpdateUserInterestUI(isArtDesign, index);
                //----------ADD OR REMOVE FROM INTERESTED LIST--------
                if (isArtDesign)
                    userInterests.add(AppConfig.UserInterests.ART_AND_DESIGN);
                else
                    userInterests.remove(AppConfig.UserInterests.ART_AND_DESIGN);
                break;
            case 3://------------------FILMS GAMES
                isFilmGames = !isFilmGames;
                UpdateUserInterestUI(isFilmGames, index);
                //----------ADD OR REMOVE FROM INTERESTED LIST--------
                if (isFilmGames)
                    userInterests.add(AppConfig.UserInterests.FILM_AND_GAMES);
                else
                    userInterests.remove(AppConfig.UserInterests.FILM_AND_GAMES);
                break;
            case 4://------------------PHOTOGRAPHY
                isPhotography = !isPhotography;
                UpdateUserInterestUI(isPhotography, index);
                //----------ADD OR REMOVE FROM INTERESTED LIST--------
                if (isPhotography)
                    userInterests.add(AppConfig.UserInterests.PHOTOGRAPHY);
                else
                    userInterests.remove(AppConfig.UserInterests.PHOTOGRAPHY);
                break;
            case 5://-------------------OTHER
                isOtherInterest = !isOtherInterest;
                UpdateUserInterestUI(isOtherInterest, index);
                //----------ADD OR REMOVE FROM INTERESTED LIST--------
                if (isOtherInterest)
                    userInterests.add(AppConfig.UserInterests.OTHER);
                else
                    userInterests.remove(AppConfig.UserInterests.OTHER);
                break;
        }
    }

    /**
     * UPDATE INTEREST UI
     */
    private void UpdateUserInterestUI(boolean flag, int selectedIndex) {
        // Index 5, Other, excludes the rest. Selecting it resets cards 0 to 4, their flags and
        // userInterests. Selecting any other card resets card 5 and removes OTHER. Deselecting
        // only repaints the tapped card.
        if (flag) {
            interestCards.get(selectedIndex).setCardBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
            interestLayouts.get(selectedIndex).setBackground(ContextCompat.getDrawable(context, R.drawable.card_border2));
            interestInfoTexts.get(selectedIndex).setTextColor(ContextCompat.getColor(context, R.color.white));
            //-----------UPDATE THE OTHER FALSE--------------------------
            if (selectedIndex == 5) {
                // interestCards.size() - 1 is 5, so indices 0 to 4 are reset and Other stays
                // highlighted.
                for (int i = 0; i < interestCards.size() - 1; i++) {
                    interestCards.get(i).setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    interestLayouts.get(i).setBackground(ContextCompat.getDrawable(context, R.drawable.card_border));
                    interestInfoTexts.get(i).setTextColor(ContextCompat.getColor(context, R.color.text_color_grey2));
                }
                is3dCgi = false;
                isArVr = false;
                isArtDesign = false;
                isFilmGames = false;
                isPhotography = false;
                userInterests.clear();
            } else {
                interestCards.get(5).setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                interestLayouts.get(5).setBackground(ContextCompat.getDrawable(context, R.drawable.card_border));
                interestInfoTexts.get(5).setTextColor(ContextCompat.getColor(context, R.color.text_color_grey2));
                isOtherInterest = false;
                userInterests.remove(AppConfig.UserInterests.OTHER);
            }
        } else {
            interestCards.get(selectedIndex).setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            interestLayouts.get(selectedIndex).setBackground(ContextCompat.getDrawable(context, R.drawable.card_border));
            interestInfoTexts.get(selectedIndex).setTextColor(ContextCompat.getColor(context, R.color.text_color_grey2));
        }
    }
    //------------------------------------------------------------------------------------
    public void CloseInterestPanel(View view) {
        // Goes back one step. Type flags, the userTypes list and the card colours are all kept, so
        // step one shows the earlier picks.
        user_type_page.setVisibility(View.VISIBLE);
        user_interests_layout.setVisibility(View.GONE);
    }
    //------------------------------------------------------------------------------------
    public void OnClickInterestNextButton(View view) {
        // ANCHOR CLICK NEXT BUTTON INTEREST
        if (!is3dCgi && !isArVr && !isArtDesign && !isFilmGames && !isPhotography && !isOtherInterest) {
            AppConfig.MakeToast(this, "Please select at least one Interest!");
        } else {
            //-----------SHOW TRENDING CREATOR LAYOUT-----------------
            user_interests_layout.setVisibility(View.GONE);
            // The creator step shows before its data arrives; GetTrendingCreators fills it in. The
            // seconds spent on step two are logged under user_interest_selection and the count
            // restarts.
            trending_creator_layout.setVisibility(View.VISIBLE);
            AppConfig.LogTimeAnalytics(activity, "user_interest_selection", duration);
            duration=0;
            GetTrendingCreators();
        }
    }
    //----------------------------------------------------------------------------------------
    private void GetTrendingCreators() {
        // Shows a blocking loader that stays up until the reply is handled. onError and every
        // onNext path, including exceptions caught inside onNext, dismiss it.
        Util.showLoader(this, "Fetching follower following list...");
        // Requests 10 creators, the same number as the fixed slots that UpdateTrendingCreatorUI
        // fills.
        RestClient.getInstance()
                .GetTrendingCreators(idToken, 10)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("OnError:", e.getLocalizedMessage());
                        Util.dismissLoader();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        try {
                            Util.dismissLoader();
                            if (response.isSuccessful()) {
                                String jsondata = response.body().toString();
                                Util.LOG("jsondata: ", "" + jsondata);

                                // A TypeToken keeps the list's element type, which a plain class
                                // literal would lose to erasure. Gson then builds TrendingCreator
                                // objects rather than generic maps.
                                Type type = new TypeToken<ArrayList<TrendingCreator>>() {
                                }.getType();
                                ArrayList<TrendingCreator> creators = new Gson().fromJson(jsondata, type);
                                Util.LOG("CREATORS : ", " " + creators.size());
                                UpdateTrendingCreatorUI(creators);

                            } else {
                                JSONObject errors = new JSONObject(response.errorBody().string());
                                //------------LOG API ERROR-------------------------
                                AppConfig.LogApiError(WelcomeX.this, "get-trending-creators", "" + response.code(), errors.get("message").toString());
                            }
                        } catch (Exception e) {
                            Util.dismissLoader();
                            Util.LOG("error:", e.getLocalizedMessage());
                        }
                    }
                });
    }
    //------------------------------------------------------------------------------------
    private void UpdateTrendingCreatorUI(ArrayList<TrendingCreator> creatorList) {
        // Looks the ten fixed slots up again on each call and hides them all, then shows one slot
        // per creator. A list of four leaves slots 5 to 10 hidden. This local cards list shadows
        // the user type field of the same name.
        ArrayList<LinearLayout> creatorLayouts = new ArrayList<>();
        ArrayList<CardView> cards = new ArrayList<>();
        ArrayList<ImageView> pics = new ArrayList<>();
        ArrayList<TextView> names = new ArrayList<>();


        creatorLayouts.add(findViewById(R.id.creator1));
        creatorLayouts.add(findViewById(R.id.creator2));
        creatorLayouts.add(findViewById(R.id.creator3));
        creatorLayouts.add(findViewById(R.id.creator4));
        creatorLayouts.add(findViewById(R.id.creator5));
        creatorLayouts.add(findViewById(R.id.creator6));
        creatorLayouts.add(findViewById(R.id.creator7));
        creatorLayouts.add(findViewById(R.id.creator8));
        creatorLayouts.add(findViewById(R.id.creator9));
        creatorLayouts.add(findViewById(R.id.creator10));
        for (int i = 0; i < creatorLayouts.size(); i++)
            creatorLayouts.get(i).setVisibility(View.GONE);


        cards.add(findViewById(R.id.card1));
        cards.add(findViewById(R.id.card2));
        cards.add(findViewById(R.id.card3));
        cards.add(findViewById(R.id.card4));
        cards.add(findViewById(R.id.card5));
        cards.add(findViewById(R.id.card6));
        cards.add(findViewById(R.id.card7));
        cards.add(findViewById(R.id.card8));
        cards.add(findViewById(R.id.card9));
        cards.add(findViewById(R.id.card10));

        pics.add(findViewById(R.id.pic1));
        pics.add(findViewById(R.id.pic2));
        pics.add(findViewById(R.id.pic3));
        pics.add(findViewById(R.id.pic4));
        pics.add(findViewById(R.id.pic5));
        pics.add(findViewById(R.id.pic6));
        pics.add(findViewById(R.id.pic7));
        pics.add(findViewById(R.id.pic8));
        pics.add(findViewById(R.id.pic9));
        pics.add(findViewById(R.id.pic10));

        names.add(findViewById(R.id.name1));
        names.add(findViewById(R.id.name2));
        names.add(findViewById(R.id.name3));
        names.add(findViewById(R.id.name4));
        names.add(findViewById(R.id.name5));
        names.add(findViewById(R.id.name6));
        names.add(findViewById(R.id.name7));
        names.add(findViewById(R.id.name8));
        names.add(findViewById(R.id.name9));
        names.add(findViewById(R.id.name10));

        for (int i = 0; i < creatorList.size(); i++) {
            creatorLayouts.get(i).setVisibility(View.VISIBLE);
            cards.get(i).setCardBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            // With no photo URL, the slot keeps whatever image the layout already gives it.
            if (creatorList.get(i).getPhotoUrl() != null) {
                Glide.with(context).load(creatorList.get(i).getPhotoUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .into(pics.get(i));
            }
            if (creatorList.get(i).getUserName() != null) {
                // Only the first word of the trimmed name is shown. For "  First Last  ", trim
                // gives "First Last", and splitting on runs of whitespace gives "First".
                String name = creatorList.get(i).getUserName().trim();
                String[] words = name.split("\\s+");
                name = words[0];
                names.get(i).setText(name);
            }
            // The click lambda needs an effectively final copy of the loop index.
            int finalI = i;
            cards.get(i).setOnClickListener(view -> {
                //----------ADD OR REMOVE FROM SELECTED CREATORS--------
                if (creatorIds.containsKey(creatorList.get(finalI).getId())) {
                    cards.get(finalI).setCardBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    creatorIds.remove(creatorList.get(finalI).getId());
                } else {
                    creatorIds.put(creatorList.get(finalI).getId(), true);
                    cards.get(finalI).setCardBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
                }
            });
        }
    }
    //----------------------------------------------------------------------------------------
    public void CloseTrendingCreatorPanel(View view) {
        // Goes back to the interest step. creatorIds keeps any creators already picked, and moving
        // forward again requests and redraws the list.
        user_interests_layout.setVisibility(View.VISIBLE);
        trending_creator_layout.setVisibility(View.GONE);
    }
    //------------------------------------------------------------------------------------
    Map<String,Boolean> creatorIds= new HashMap<>();
    public void TrendingCreatorNextButton(View view) {
        // Needs at least one creator. After that, the last step's seconds are logged, the timer is
        // stopped for good, and the preference update begins the two chained server calls.
        if (creatorIds.size() == 0) {
            Toast.makeText(context, "Please select at least one creator !", Toast.LENGTH_SHORT).show();
            Util.LOG("LOG >>>>> : ", "Please select at least one creator ! ");
        } else {
            // ANCHOR TRENDING CREATOR NEXT BUTTON
            AppConfig.LogTimeAnalytics(activity, "trending_creator_selection", duration);
            duration=0;
            StopTimer();
            UpdateUserPrefs();
        }
    }
    //----------------------------------------------------------------------------
    private void UpdateUserPrefs() {
        //----------LIST OF USER INTEREST--------------------------

        ArrayList<String> userTypes_str = new ArrayList<>();
        ArrayList<String> userInterests_str = new ArrayList<>();
        // Each enum is sent as its toString text, in the order the user picked it.
        for (AppConfig.UserType type : userTypes) {
            userTypes_str.add(type.toString());
        }
        for (AppConfig.UserInterests interest : userInterests) {
            userInterests_str.add(interest.toString());
        }

        UserPrefs userPrefs = new UserPrefs(userTypes_str, userInterests_str);
        Util.LOG("USER_PREFS", "" + userPrefs.toString());
        // The loader stays up across both calls. UpdateUserPrefs dismisses it on error, and
        // FollowSelectedCreators dismisses it after a successful update. A null token sends no
        // request at all.
        Util.showLoader(this, "Updating user data..");
        if (idToken != null) {
            RestClient.getInstance()
                    .UpdateUser(idToken, userPrefs)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            Toast.makeText(context, "Error getting response ..", Toast.LENGTH_SHORT).show();
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() {
                            Util.LOG("onCompleted:", "");
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    String jsondata = response.body().toString();
                                    Util.LOG("User Updated with preferences: ", "" + jsondata);

                                    // Creators are followed only after the preferences are saved.
                                    // A failed update therefore ends the chain before any follow
                                    // request is made.
                                    FollowSelectedCreators();
                                } else {
                                    Util.dismissLoader();
                                    JSONObject errors = new JSONObject(response.errorBody().string());
                                    //-----------LOG ERROR INFO--------
                                    AppConfig.LogApiError(WelcomeX.this, "update-user", "" + response.code(), errors.get("message").toString());
                                }
                            } catch (Exception e) {
                                Util.LOG("error:", e.getLocalizedMessage());
                            }
                        }
                    });
        } else
            Util.LOG("ERROR", "TOKEN is null!");
    }
    //------------------------------------------------------------------------------------
    private void FollowSelectedCreators() {
        try {
            // HashMap key order is unspecified, so the ids sent need not follow tap order.
            ArrayList<String> userIds = new ArrayList<>(creatorIds.keySet());
            RestClient.getInstance()
                    .FollowCreators(idToken, userIds)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("OnError:", e.getLocalizedMessage());
                            Util.dismissLoader();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                Util.dismissLoader();
                                if (response.isSuccessful()) {
                                    String jsondata = response.body().toString();
                                    Util.LOG("LOG", "" + jsondata);
                                    // Only a successful follow moves on to the welcome page. A
                                    // rejected follow is logged and leaves the creator step
                                    // showing.
                                    trending_creator_layout.setVisibility(View.GONE);
                                    welcome_page.setVisibility(View.VISIBLE);
                                } else {
                                    JSONObject errors = new JSONObject(response.errorBody().string());
                                    //-----------LOG ERROR INFO--------
                                    AppConfig.LogApiError(WelcomeX.this, "follow-selected-creators", "" + response.code(), errors.get("message").toString());
                                }
                            } catch (Exception e) {
                                Util.dismissLoader();
                                Util.LOG("error:", e.getLocalizedMessage());

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------------------------
    public void GoToTutorial(View view) {
        // Opens the tutorial with PAGE set to WELCOME and finishes this screen, so Back does not
        // return to onboarding.
        Intent intent = new Intent(context, OnboardingActivity.class);
        intent.putExtra("PAGE", "WELCOME");
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.exit_left);
        finish();
    }
    //------------------------------------------------------------------------------------
    public void OnClickSkipButton(View view) {
        // ANCHOR SKIP BUTTON ONBOARDING WELCOME X
        GoToDashboard();
    }
    //------------------------------------------------------------------------------------
    private void GoToDashboard(){
        // Reached by skip, by a missing user, by a failed token fetch, and for users already
        // onboarded. Finishing removes this screen from the back stack.
        startActivity(new Intent(this, XOneHomeActivity.class));
        overridePendingTransition(R.anim.bottom_in, R.anim.exit_top);
        finish();
    }
    //------------------------------------------------------------------------------------
    int duration=0;
    //------------------------------------------------------------------------------------
    //............ERROR LOG
    public void LogError(String fileName,String functionName,String ErrorMsg)   {
        // Builds an error report from the class name, method name and message, plus the saved
        // USER_EMAIL (null when unset), device id, SDK level, model and maker, app name and
        // version. It then posts the report to the server.
        try {
            ErrorInfo error=new ErrorInfo(fileName,functionName,ErrorMsg);
            String email=prefs.getString("USER_EMAIL",null);
            String deviceID = Util.getDeviceId(getContentResolver());
            UserDetail user=new UserDetail(email,deviceID);
            int sdkVersion= Build.VERSION.SDK_INT;
            String manufacturer = Build.MANUFACTURER;
            // Model and manufacturer are joined into one string, model first, separated by a
            // space.
            String model = Build.MODEL + " " + manufacturer;
            DeviceInfo device=new DeviceInfo(""+sdkVersion,model);
            String appName = ""+getString(R.string.app_name);
            String appVersion = AppConfig.getAppVersion(this);
            String threadId = "15";
            AppInfo appInfo=new AppInfo(appName,appVersion,threadId);
            ErrorPayload payload=new ErrorPayload(error,user,device,appInfo);

            // The formatted JSON goes to the local log only; the request sends the payload object
            // itself.
            Util.LOG("LOG_ERROR",""+AppConfig.getPrintJson(new Gson().toJson(payload)));
            RestClient.getInstance()
                    .LogError(payload)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        // A failed report is dropped without a toast or retry; only the reply
                        // status is logged locally.
                        @Override
                        public void onError(Throwable e) {}
                        @Override
                        public void onComplete() {}
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            if (response.isSuccessful()) {
                                Util.LOG(TAG,"Errors Logged!!");

                            } else {
                                Util.LOG(TAG,"Couldn't log error!!");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
