/*
 * Shows the signed-in user's community profile: a header with name, bio, photo and post, like and
 * comment totals, above a two-column grid of posts. onCreate reads the stored ID token and fetches
 * the profile only when a token exists. A successful fetch records userId, fills the header
 * through UpdateProfileUI and then loads the posts. A "Profile not found for given email" error
 * instead creates a profile from the Firebase account, and that call ends in the same
 * header-and-posts steps. The edit dialog opens only after UpdateProfileUI has stored
 * _userProfile; saving it sends an update and then fetches the whole profile again.
 */
package com.pelvera.ai.creatives;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.community.adapters.PostListAdapter;
import com.pelvera.ai.creatives.pojo.Post;
import com.pelvera.ai.creatives.pojo.Profile;
import com.pelvera.ai.creatives.pojo.UserProfile;
import com.pelvera.ai.models.logError.AppInfo;
import com.pelvera.ai.models.logError.DeviceInfo;
import com.pelvera.ai.models.logError.ErrorInfo;
import com.pelvera.ai.models.logError.ErrorPayload;
import com.pelvera.ai.models.logError.UserDetail;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Response;

public class CommunityProfileActivity extends AppCompatActivity {

    /**
     * Token for the profile, create and post-list requests, read from the ID_TOKEN preference in
     * onCreate; when it is absent, no request is made at all.
     */
    private String idToken;
    /**
     * Used only as the log tag in LogError's response callback.
     */
    private static final String TAG = "CreativeCommunityActivity";
    private Context context;
    private SharedPreferences prefs;
    /**
     * Last profile shown in the header, set only by UpdateProfileUI; UpdateUserProfile reads it to
     * prefill the dialog and refuses to open while it is null.
     */
    private UserProfile _userProfile;
    private FirebaseUser firebaseUser;
    /**
     * Profile id from the latest successful profile or create response; it stays null until one
     * succeeds, and the dialog's save sends no update while it is null.
     */
    private String userId = null;

    private ImageView imageView;
    private TextView user_name;
    private TextView bioTxt;
    private TextView postsCounts;
    private TextView likesCounts;
    private TextView commentsCounts;

    private RecyclerView posts_recycler_view;

    /**
     * Replaced by a new adapter on every successful post load, so each refetch rebuilds the grid
     * from scratch.
     */
    private PostListAdapter postListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creative_community);
        // Any exception during setup is printed and swallowed, so the activity stays open with
        // whatever views were wired before the failure.
        try {
            context = this;
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            idToken = prefs.getString("ID_TOKEN", null);

            firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            imageView = findViewById(R.id.userProfilePic);
            user_name = findViewById(R.id.user_name);
            bioTxt = findViewById(R.id.bioTxt);
            postsCounts = findViewById(R.id.postsCounts);
            likesCounts = findViewById(R.id.likesCounts);
            commentsCounts = findViewById(R.id.commentsCounts);

            posts_recycler_view = findViewById(R.id.posts_recycler_view);

            CardView profile_edit_button = findViewById(R.id.profile_edit_button);

            profile_edit_button.setVisibility(View.VISIBLE);

            // Posts are laid out two per row and scroll vertically; the fall-down layout animation
            // is attached here, before GetAllPosts sets any adapter.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
            posts_recycler_view.setLayoutManager(gridLayoutManager);
            LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation
                    (posts_recycler_view.getContext(), R.anim.layout_fall_down);
            posts_recycler_view.setLayoutAnimation(layoutAnimationController);

            // Without a token the header stays empty, and the edit button does nothing because
            // _userProfile never gets set.
            if (idToken != null) {
                GetProfile();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a View so it fits a click-handler signature; the view is ignored and the edit dialog
     * is opened.
     */
    public void OnClickUserEditButton(View view) {

        UpdateUserProfile();

    }

    public void GoBackFromProfile(View view) {
        GoToPreviousPage();
    }

    /**
     * The transition override follows finish so that closing uses the slide animations instead of
     * the default ones.
     */
    private void GoToPreviousPage() {
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void GetProfile() {
        try {

            // The request runs on a new thread, and the callbacks run on the main thread so that
            // onNext can touch the views.
            RestClient.getInstance().GetProfile(idToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {

                                // On success the order matters: userId is set first, then the
                                // header is filled, and only then are posts loaded.
                                if (response.isSuccessful()) {
                                    String jsonData = response.body().toString();
                                    Util.LOG("LOG", jsonData + "");
                                    UserProfile userProfile = new Gson().fromJson(jsonData, UserProfile.class);

                                    // If the body has no profile object, the NullPointerException
                                    // is caught below and only logged, so neither the header nor
                                    // the posts load.
                                    userId = userProfile.getProfile().getId();

                                    UpdateProfileUI(userProfile);

                                    GetAllPosts();

                                } else {
                                    // The error body is read as a JSON object with a "message"
                                    // key; a body that is not such an object throws, and the catch
                                    // only logs it.
                                    JSONObject object = new JSONObject(response.errorBody().string());

                                    // Only this exact message text leads to profile creation; the
                                    // toast below is still shown for it, as for every other error
                                    // message.
                                    if (object.get("message").equals("Profile not found for given email")) {
                                        CreateProfile();
                                    }
                                    Toast.makeText(context, object.get("message") + " !!", Toast.LENGTH_SHORT).show();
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

        } catch (Exception e) {
            e.printStackTrace();

            // The anonymous class's enclosing method is the method running this code, so the
            // report carries "GetProfile" as the method name.
            LogError("" + getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());

        }
    }

    public void CreateProfile() {
        // With no signed-in Firebase user nothing is sent, and only a log line is written.
        if (firebaseUser != null) {
            String name = firebaseUser.getDisplayName();
            String email = firebaseUser.getEmail();
            String newUrl = buildGooglePhotoUrl(firebaseUser.getPhotoUrl());
            // After creation the header is filled, userId is recorded and posts are loaded.
            CreateProfile(name, newUrl);
        } else {
            Util.LOG("LOG", "Couldn't get user details.");
        }
    }

    private String buildGooglePhotoUrl(Uri photoUrl) {
        // Fills the string resource pattern through String.format with the photo Uri and then
        // 1280, so the pattern's placeholders must accept these two arguments in that order; a
        // null Uri is formatted as the text "null".
        return String.format(context.getString(R.string.google_large_image_url_pattern), photoUrl, 1280);
    }

    private void CreateProfile(String userName, String photoUrl) {
        try {

            // Sends the name and the rebuilt photo URL along with idToken.
            RestClient.getInstance().CreateProfile(userName, photoUrl, idToken)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                // A response that is not successful is neither logged nor shown to
                                // the user.
                                if (response.isSuccessful()) {
                                    String jsonData = response.body().toString();
                                    UserProfile userProfile = new Gson().fromJson(jsonData, UserProfile.class);
                                    Util.LOG("PROFILE: ", userProfile.toString() + "");

                                    // Mirrors GetProfile's success path, so a newly created
                                    // profile leaves the screen in the same state as a fetched
                                    // one.
                                    userId = userProfile.getProfile().getId();
                                    UpdateProfileUI(userProfile);
                                    GetAllPosts();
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

        } catch (Exception e) {
            e.printStackTrace();

            LogError("" + getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Opens a dialog pre-filled with the current name and bio. Until UpdateProfileUI has set
     * _userProfile, nothing opens.
     */
    public void UpdateUserProfile() {
        if (_userProfile == null) return;

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.edit_profile_dialog, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        // Back presses and taps outside do not close the dialog; only the cancel or update cards
        // do.
        alertDialog.setCancelable(false);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        CardView update_card = dialogView.findViewById(R.id.update_card);
        CardView cancel_button = dialogView.findViewById(R.id.cancel_button);

        EditText userNameEdt = dialogView.findViewById(R.id.user_name_if);
        EditText bioEdt = dialogView.findViewById(R.id.user_bio);

        // Prefilled from the stored profile, so the dialog starts with what the header currently
        // shows.
        userNameEdt.setText(_userProfile.getProfile().getUserName());
        bioEdt.setText(_userProfile.getProfile().getBio());

        update_card.setOnClickListener(view -> {
            String name = firebaseUser.getDisplayName();
            String email = firebaseUser.getEmail();
            // The photo sent with the update is always rebuilt from the current Firebase account
            // photo, not taken from the stored profile.
            String newUrl = buildGooglePhotoUrl(firebaseUser.getPhotoUrl());

            // An empty name keeps the dialog open with an error on the field, whereas an empty bio
            // is accepted.
            if (TextUtils.isEmpty(userNameEdt.getText().toString())) {
                userNameEdt.setError("Enter UserName");
                return;
            }

            // The dialog is closed before the request is sent, so a failed update does not reopen
            // it or keep the typed text.
            alertDialog.dismiss();

            String newUserName = userNameEdt.getText().toString();
            String newBio = bioEdt.getText().toString();

            // userId is set only by a successful profile or create response.
            if (userId != null) {
                UpdateProfile(userId, newUserName, newBio, newUrl);
            } else {
                Util.LOG("LOG", "USER ID IS NULL");
            }
        });

        cancel_button.setOnClickListener(v -> alertDialog.dismiss());

        alertDialog.show();
    }

    private void UpdateProfile(String userId, String newUserName, String newBio, String newUrl) {
        try {

            // The request carries the profile id and the new values, but not idToken.
            RestClient.getInstance().UpdateProfile(userId, newUserName, newBio, newUrl)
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
                                    String jsonData = response.body().toString();
                                    // The body only has to parse as a Profile; the refetch that
                                    // follows refreshes the header and reloads the posts grid.
                                    Profile profile = new Gson().fromJson(jsonData, Profile.class);
                                    if (profile != null) {
                                        GetProfile();
                                    }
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

        } catch (Exception e) {
            e.printStackTrace();

            LogError("" + getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    private void UpdateProfileUI(UserProfile userProfile) {
        // Stored before any view is touched, so the edit dialog can open even if filling a view
        // below throws.
        _userProfile = userProfile;

        Integer totalPosts = userProfile.getTotalPosts();
        Integer totalLikes = userProfile.getTotalLikes();
        Integer totalComments = userProfile.getTotalComments();

        user_name.setText(userProfile.getProfile().getUserName());
        bioTxt.setText(userProfile.getProfile().getBio());
        // Concatenating with an empty string turns a null total into the text "null" rather than
        // throwing.
        postsCounts.setText("" + totalPosts);
        likesCounts.setText("" + totalLikes);
        commentsCounts.setText("" + totalComments);

        // With no photo URL the image view keeps whatever it showed before; otherwise Glide loads
        // the photo cropped to a circle.
        if (userProfile.getProfile().getPhotoUrl() != null) {
            Glide.with(context).load(userProfile.getProfile().getPhotoUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
    }

    private void GetAllPosts() {
        try {

            // The loader is closed at the start of onNext, in its catch block and in onError, so
            // every callback path that runs dismisses it.
            Util.showLoader(CommunityProfileActivity.this, "Loading..");

            RestClient.getInstance().GetAllPost(idToken)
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
                                    String jsonData = response.body().toString();
                                    Util.LOG("LOG", jsonData + "");
                                    // The TypeToken keeps the full ArrayList<Post> type at
                                    // runtime, so Gson builds Post objects instead of generic
                                    // maps.
                                    ArrayList<Post> postList = new Gson().fromJson(jsonData, new TypeToken<ArrayList<Post>>() {
                                    }.getType());

                                    // Reverses the server's order, so a response listing A, B, C
                                    // is shown as C, B, A.
                                    Collections.reverse(postList);

                                    postListAdapter = new PostListAdapter(postList, CommunityProfileActivity.this, idToken);
                                    posts_recycler_view.setAdapter(postListAdapter);

                                } else {
                                    // Every non-successful status gets the same generic toast, and
                                    // the grid keeps any adapter from an earlier load.
                                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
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

        } catch (Exception e) {
            e.printStackTrace();

            LogError("" + getClass().getSimpleName(), "" + new Object() {
            }.getClass().getEnclosingMethod().getName(), "" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds an error report from four parts (the error itself, the user and device ids, device
     * details and app details) and posts it without waiting on the result.
     */
    public void LogError(String CLASS_NAME, String METHOD_NAME, String MESSAGE) {
        try {
            ErrorInfo errorInfo = new ErrorInfo(CLASS_NAME, METHOD_NAME, MESSAGE);
            // Null when no USER_EMAIL preference was stored; the report is built and sent anyway.
            String emailId = prefs.getString("USER_EMAIL", null);
            String deviceIdentifier = Util.getDeviceId(getContentResolver());
            UserDetail userDetail = new UserDetail(emailId, deviceIdentifier);
            int sdkInt = Build.VERSION.SDK_INT;
            String manufacturer = Build.MANUFACTURER;
            String deviceModel = Build.MODEL;
            // Combines the model and then the manufacturer, separated by a single space.
            String platform = deviceModel + " " + manufacturer;
            DeviceInfo deviceInfo = new DeviceInfo(sdkInt + "", platform);
            String appName = getString(R.string.app_name) + "";
            String appVersionName = AppConfig.getAppVersion(CommunityProfileActivity.this);
            // The version code is fixed text in this method, while the version name comes from
            // AppConfig.
            String appVersionCode = "15";
            AppInfo appInfo = new AppInfo(appName, appVersionName, appVersionCode);

            ErrorPayload errorPayload = new ErrorPayload(errorInfo, userDetail, deviceInfo, appInfo);

            // The payload is logged as pretty-printed JSON before it is sent.
            Util.LOG("LOG_ERROR", AppConfig.getPrintJson(new Gson().toJson(errorPayload)) + "");

            RestClient.getInstance().LogError(errorPayload)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {

                            // The outcome is only logged; no caller is told whether the report
                            // arrived.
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
            // Any failure while building or sending the report is printed here, so LogError itself
            // never throws back into the catch blocks that call it.
            e.printStackTrace();
        }
    }

}
