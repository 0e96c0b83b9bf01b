/*
 * Runs the app's sign-in screen. It offers guest entry, Google, Facebook and email-and-password
 * login, account creation and password reset, and sends a signed-in user on to WelcomeX. The four
 * pages are RelativeLayouts in one layout that are shown or hidden by hand, and currentPageIndex
 * records which one is up (0 home, 1 email login, 2 reset password, 3 create account), so that
 * HandleBackButtonClick can step back from either the on-screen arrow or the system back key.
 * Google results come back through onActivityResult under RC_SIGN_IN, and Facebook results through
 * mCallbackManager in the same method; both end in a Firebase credential sign-in. Email sign-in
 * reaches WelcomeX only for a verified address, and state for other screens is written to default
 * SharedPreferences under keys such as IS_GUEST, ID_TOKEN, USER_NAME and LOGIN_EMAIL.
 */
package com.pelvera.ai.xOne;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.pelvera.ai.R;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.InternetCheck;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.activities.WelcomeX;

import java.util.Objects;

/**
 * Views, the Firebase instance and the sign-up values are all kept in fields, so the many
 * anonymous listeners and asynchronous Firebase callbacks below can reach them long after the
 * method that set them up has returned.
 */
public class XOneLogin extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult in signIn. onActivityResult treats a result as
     * a Google sign-in only when its request code equals this value; every other result is left to
     * mCallbackManager.
     */
    private static final int RC_SIGN_IN = 123;
    private static final String TAG = "XOneLogin";

    //UI Variables
    private RelativeLayout
            login_home_page,
            email_login_page_x,
            reset_password_page,
            create_account_page_x;

    /**
     * Index of the visible page: 0 home, 1 email login, 2 reset password, 3 create account. Every
     * handler that swaps pages must set it too, or back will reverse the wrong step. For example,
     * after forgot_password_button it is 2, so back hides the reset page and shows the email page
     * again.
     */
    private int currentPageIndex = 0;

    private ImageView back_button_x;
    private TextView skip_button;
    /**
     * These cards act as buttons. InitUIElements attaches most of their listeners, but
     * reset_password_button gets its listener in onCreate.
     */
    private CardView google_button_x,
            facebook_button_x, email_login_button_x,
            login_button,
            reset_password_button,
            sign_up_button;

    private EditText
            email_input, email_input_to_reset_password, password_input, user_name_input,
            email_input_sign_up, password_input_sign_up;
    private TextView login_page_redirect, forgot_password_button, create_account_button;
    private ProgressBar progressBar;

    //Firebase
    private FirebaseUser user;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseAuth auth;
    FirebaseAuth.AuthStateListener mAuthListener;

    //Google & Facebook
    GoogleSignInClient mGoogleSignInClient;
    /**
     * The SDK's own login button, found in FacebookLoginSetup. The custom facebook_button_x card
     * does not log in by itself; it triggers this button through LoginWithFacebook.
     */
    private LoginButton loginButton;
    /**
     * Receives the Facebook login results that onActivityResult forwards. It is created in
     * FacebookLoginSetup and passed to the callback that the LoginButton registers, so
     * onActivityResult depends on that setup having run.
     */
    private CallbackManager mCallbackManager;
    /**
     * The default preferences, read by updateEmailInput to prefill the email field. Every write in
     * this class fetches the same default preferences afresh instead of going through this field.
     */
    private SharedPreferences prefs;
    Context context;

    //Easy Variable
    private String _email, _password, _name;
    /**
     * Set by the first back press on the home page and cleared by a Handler 2000 ms later. A
     * second press inside that window exits through the inherited onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the PREVIEW_LIST flag each time the screen becomes visible, including when the
        // user comes back from another activity.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        edit.putBoolean("PREVIEW_LIST", false);
        edit.apply();
        // mAuthListener is built in onCreate, which always runs before onStart. The listener only
        // logs when a user is already signed in.
        auth.addAuthStateListener(mAuthListener);
    }


    /**
     * Builds the screen and wires every listener. The whole body sits in one try, so an exception
     * part-way through leaves the later listeners and setup unapplied and only prints the stack
     * trace.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xone);

        try {
            // Initialize Facebook SDK
            FacebookSdk.sdkInitialize(getApplicationContext());
            // The Facebook SDK is set up here, before FacebookLoginSetup further down looks up the
            // LoginButton and registers its callback.
            AppEventsLogger.activateApp(getApplication());

            // setContentView has already run, so findViewById inside InitUIElements can resolve
            // the views. InitUIElements must come before any line below that uses a view field,
            // such as skip_button or back_button_x.
            InitUIElements();
            // context is assigned after InitUIElements. That is enough, because the alert builders
            // and GoogleLoginSetup read it, and none of them runs during InitUIElements itself.
            context = XOneLogin.this;

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            auth = FirebaseAuth.getInstance();
            // An existing Firebase session of a verified email skips the login UI. It marks the
            // user as not a guest, stores an empty ID_TOKEN and opens WelcomeX. GoToDashboard calls
            // finish() from inside onCreate, so the system skips onStart for this instance, but the
            // rest of this setup still runs.
            if (auth.getCurrentUser() != null && auth.getCurrentUser().isEmailVerified()) {
                user = auth.getCurrentUser();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("IS_GUEST", false);
                editor.putString("ID_TOKEN", "");
                editor.apply();
                GoToDashboard();
            }


            // prefs must be assigned before updateEmailInput reads from it.
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            mAuthListener = firebaseAuth -> {
                if (firebaseAuth.getCurrentUser() != null) {
                    Util.LOG(TAG, "User Already logged-in");
                }
            };


            // Guest entry stores IS_GUEST as true and ID_TOKEN and USER_EMAIL as null, then leaves
            // for WelcomeX. The click is logged after GoToDashboard has called finish, which only
            // schedules the finish and does not stop this method, so the logging still runs.
            skip_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putBoolean("IS_GUEST", true);
                    editor.putString("ID_TOKEN", null);
                    editor.putString("USER_EMAIL", null);
                    editor.apply();
                    GoToDashboard();

                    AppConfig.LogButtonClickEvent(XOneLogin.this, "skip_button");
                }
            });


            // On a fresh start currentPageIndex is still 0 here, so the back arrow starts hidden;
            // it appears only when a page change shows it.
            if (currentPageIndex == 0) {
                back_button_x.setVisibility(View.GONE);
            } else {
                back_button_x.setVisibility(View.VISIBLE);
            }

            back_button_x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HandleBackButtonClick();
                }
            });

            // Order matters here. updateEmailInput needs prefs and email_input, GoogleLoginSetup
            // uses the context set above, and FacebookLoginSetup creates mCallbackManager, which
            // onActivityResult uses for every result.
            updateEmailInput();
            GoogleLoginSetup();
            FacebookLoginSetup();

            // Sends Firebase's password-reset mail to the trimmed address on the reset page. An
            // empty field stops with a toast before the progress bar is ever shown, so nothing is
            // left spinning.
            reset_password_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //get text from input layout
                    String useremail = email_input_to_reset_password.getText().toString().trim();

                    //validating email address
                    if (TextUtils.isEmpty(useremail)) {
                        Toast.makeText(getApplication(), "Enter your registered email id", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The progress bar stays up while the request runs and is hidden in the
                    // completion callback, whatever the outcome.
                    progressBar.setVisibility(View.VISIBLE);

                    //sending password reset email
                    auth.sendPasswordResetEmail(useremail)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Success shows EmailAlert, which leads back to the email
                                    // login page. Failure shows EmailSendFailedAlert and leaves
                                    // the reset page and the typed address in place for another
                                    // try.
                                    if (task.isSuccessful()) {
                                        EmailAlert();
                                    } else {
                                        EmailSendFailedAlert();
                                    }

                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                }
            });

            // Being offline at start only raises a warning. The screen stays usable, and the
            // Google and email login paths check connectivity again when they are used.
            if (!InternetCheck.isInternetAvailable(getBaseContext())) {
                NoInternetAlert();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a non-cancelable alert built from the shared alert_dialog layout. setCancelable(false)
     * stops dismissal by the back key or an outside touch, and the cancel card is hidden, which
     * leaves the Ok card to close it.
     */
    private void NoInternetAlert() {
        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setView(dialog_layout);
        AlertDialog alert = alert_dialog_builder.create();
        alert.setCancelable(false);
        // Makes the dialog window background transparent so the layout's own shape shows instead
        // of the default frame. requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialog_layout.findViewById(R.id.alert_title);
        alert_title.setText("No Internet Connection");

        TextView alert_description = dialog_layout.findViewById(R.id.alert_description);
        alert_description.setText("Make sure your device is connected to the internet.");


        ImageView alert_icon = dialog_layout.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.alert_icon_x);

        // action buttons
        CardView action_cancel = dialog_layout.findViewById(R.id.cancel_button);
        action_cancel.setVisibility(View.GONE);

        CardView action_continue = dialog_layout.findViewById(R.id.continue_button);
        TextView action_continue_text = dialog_layout.findViewById(R.id.continue_button_txt);
        action_continue_text.setText("Ok");

        action_continue.setOnClickListener(v -> {
            alert.dismiss();
        });
        alert.show();
    }


    /**
     * Looks up every view and attaches the page-switching and login listeners. Only the home page
     * starts visible; the other three are set to GONE, so they match currentPageIndex starting at
     * 0.
     */
    private void InitUIElements() {
        progressBar = findViewById(R.id.progressBar);
        login_home_page = findViewById(R.id.login_page_01);
        email_login_page_x = findViewById(R.id.email_login_page_x);
        reset_password_page = findViewById(R.id.reset_password_page);
        create_account_page_x = findViewById(R.id.create_account_page_x);

        //Set Default Visibility
        login_home_page.setVisibility(View.VISIBLE);
        email_login_page_x.setVisibility(View.GONE);
        reset_password_page.setVisibility(View.GONE);
        create_account_page_x.setVisibility(View.GONE);

        //Home Page - 01
        back_button_x = findViewById(R.id.back_button_x);
        skip_button = findViewById(R.id.skip_button);
        google_button_x = findViewById(R.id.google_button_x);
        facebook_button_x = findViewById(R.id.facebook_button_x);
        email_login_button_x = findViewById(R.id.email_login_button_x);

        // The click is logged after LoginWithGoogle returns, whether or not it found a connection
        // and started the sign-in.
        google_button_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginWithGoogle();
                AppConfig.LogButtonClickEvent(XOneLogin.this, "google-login-button");

            }
        });

        // Hands over to the SDK LoginButton through LoginWithFacebook, then logs the click before
        // any Facebook result has arrived.
        facebook_button_x.setOnClickListener(v -> {
            LoginWithFacebook();
            AppConfig.LogButtonClickEvent(this, "facebook-login-button");

        });

        email_login_button_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing email login marks the user as not a guest right away, before any
                // credentials are checked. It also shows the back arrow, which is hidden on the
                // home page.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("IS_GUEST", false);
                editor.apply();
                currentPageIndex = 1;
                back_button_x.setVisibility(View.VISIBLE);
                login_home_page.setVisibility(View.GONE);
                email_login_page_x.setVisibility(View.VISIBLE);


                AppConfig.LogButtonClickEvent(XOneLogin.this, "login-with-email-button");
            }
        });

        //Email Login - 02
        email_input = findViewById(R.id.email_input);
        password_input = findViewById(R.id.password_input);

        login_button = findViewById(R.id.login_button);
        forgot_password_button = findViewById(R.id.forgot_password_button);
        create_account_button = findViewById(R.id.create_account_button);

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginUser();
            }
        });

        // Jumps to page 3 and hides the other pages. The back arrow keeps whatever visibility it
        // had, so reaching this page from the email page leaves it visible.
        create_account_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPageIndex = 3;
                login_home_page.setVisibility(View.GONE);
                email_login_page_x.setVisibility(View.GONE);
                reset_password_page.setVisibility(View.GONE);
                create_account_page_x.setVisibility(View.VISIBLE);

                AppConfig.LogButtonClickEvent(XOneLogin.this, "create_account_button");

            }
        });

        // Copies the trimmed address from the login page into the reset field so the user need not
        // type it again, then shows page 2 with index 2.
        forgot_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String entered_email = email_input.getText().toString().trim();
                email_input_to_reset_password.setText(entered_email);
                currentPageIndex = 2;
                email_login_page_x.setVisibility(View.GONE);
                reset_password_page.setVisibility(View.VISIBLE);

                AppConfig.LogButtonClickEvent(XOneLogin.this, "forgot_password_button");
            }
        });

        //Reset Password - 03
        email_input_to_reset_password = findViewById(R.id.email_input_to_reset_password);
        reset_password_button = findViewById(R.id.reset_password_button);

        //Create Account - 04
        user_name_input = findViewById(R.id.user_name_input);
        email_input_sign_up = findViewById(R.id.email_input_sign_up);
        password_input_sign_up = findViewById(R.id.password_input_sign_up);
        sign_up_button = findViewById(R.id.sign_up_button);
        login_page_redirect = findViewById(R.id.login_page_redirect);

        sign_up_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpUser();

                AppConfig.LogButtonClickEvent(XOneLogin.this, "sign-up-button");

            }
        });

        // Returns from page 3 to page 1, the same move HandleBackButtonClick makes for index 3.
        login_page_redirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPageIndex = 1;
                email_login_page_x.setVisibility(View.VISIBLE);
                create_account_page_x.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Checks the sign-up form in a fixed order: name, email present, email format, password
     * present, password length. The first failing check shows a toast and returns, so only one
     * message appears at a time. When every check passes, the underscore fields hold exactly what
     * SubmitDetailsForSignup will send.
     */
    public void SignUpUser() {

        _name = user_name_input.getText().toString().trim();
        _email = email_input_sign_up.getText().toString().trim();
        // The trimmed name and password read here are overwritten below by the raw field text
        // whenever a field is non-empty, so those are submitted untrimmed; the email stays trimmed.
        _password = password_input_sign_up.getText().toString().trim();


        //Check user Name empty
        if (TextUtils.isEmpty(user_name_input.getText().toString())) {
            user_name_input.setError("Please enter a user name!");
        } else {
            _name = user_name_input.getText().toString();
        }

        // _name can be empty here only when the field was empty, because a non-empty field keeps
        // its raw text. For example, a name of three spaces is not empty, so it passes and is
        // saved with its spaces.
        if (TextUtils.isEmpty(_name)) {
            Toast.makeText(getApplicationContext(), "Please enter user name!", Toast.LENGTH_SHORT).show();
            return;
        }


        //Check Email Empty
        if (TextUtils.isEmpty(email_input_sign_up.getText().toString())) {
            email_input_sign_up.setError("Field cannot be empty");
        } else {
            _email = email_input_sign_up.getText().toString().trim();
        }

        // An email of only spaces trims to empty, because the trimmed text is kept, so it stops
        // here with a toast.
        if (TextUtils.isEmpty(_email)) {
            Toast.makeText(getApplicationContext(), "Enter email address!", Toast.LENGTH_SHORT).show();
            return;
        }

        //Email Valid Check
        if (!Util.isEmailValid(_email)) {
            // Util.isEmailValid decides the format. A rejected address returns here, before any
            // password check runs.
            Toast.makeText(getApplicationContext(), "Enter a valid email!", Toast.LENGTH_SHORT).show();
            return;
        }


        //Check Password Empty
        if (TextUtils.isEmpty(password_input_sign_up.getText().toString())) {
            password_input_sign_up.setError("Please enter password");
        } else {
            _password = password_input_sign_up.getText().toString();
        }

        if (TextUtils.isEmpty(_password)) {
            Toast.makeText(getApplicationContext(), "Please enter password!", Toast.LENGTH_SHORT).show();
            return;
        }

        //Check Password Length
        if (password_input_sign_up.getText().length() < 6) {
            // The length test counts the raw field text, spaces included. For example, "12345" (5
            // characters) fails, while " 12345" (6 characters) passes and is submitted with its
            // leading space.
            password_input_sign_up.setError("Password must contain at least 6 characters!");
            Toast.makeText(getApplicationContext(), "Password must contain at least 6 characters!", Toast.LENGTH_SHORT).show();
            return;
        }

        SubmitDetailsForSignup();

    }

    /**
     * Creates the Firebase account from _email and _password behind a loader that is dismissed
     * first thing in the callback. On success it stores USER_NAME and asks Firebase to mail a
     * verification link to the new account; MailSentAlert then signs out and restarts the screen.
     * On failure the exception message goes to SignupErrorAlert.
     */
    private void SubmitDetailsForSignup() {
        Util.showLoader(this, "Signing up..");
        auth.createUserWithEmailAndPassword(_email, _password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Util.dismissLoader();
                        if (!task.isSuccessful()) {
                            SignupErrorAlert(_email, task.getException().getMessage());
                        } else {
                            // USER_NAME is saved as soon as the account exists, before the
                            // verification mail is even requested, so it is kept even if that
                            // request fails.
                            SaveValueToPrefs(_name);
                            // Firebase signs a newly created account in, so the current user here
                            // is the account just made, and it is the one the verification mail
                            // goes to.
                            user = auth.getCurrentUser();
                            user.sendEmailVerification()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                MailSentAlert(user.getEmail());
                                            } else {
                                                Log.e(TAG, "sendEmailVerification", task.getException());
                                                Toast.makeText(XOneLogin.this, "Failed to send verification email.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }

                    }
                });
    }

    /**
     * Reports a failed sign-up with Firebase's reason text. Its Restart button only closes the
     * dialog and sets the index to 3, so the filled-in form stays on screen and can be corrected
     * and sent again.
     */
    private void SignupErrorAlert(String email, String reason) {
        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_mini, null);
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setView(dialog_layout);
        AlertDialog alert = alert_dialog_builder.create();
        alert.setCancelable(false);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialog_layout.findViewById(R.id.alert_title);
        alert_title.setText("Signup failed !");

        TextView alert_description = dialog_layout.findViewById(R.id.alert_description);
        alert_description.setText("Reason: " + reason);

        ImageView alert_icon = dialog_layout.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.alert_icon_x);

        CardView action_continue = dialog_layout.findViewById(R.id.continue_button);
        TextView action_continue_text = dialog_layout.findViewById(R.id.continue_button_txt);
        action_continue_text.setText("Restart");

        action_continue.setOnClickListener(v -> {
            alert.dismiss();
            currentPageIndex = 3;

        });
        alert.show();
    }

    /**
     * Stores the display name under USER_NAME. apply makes the value readable in memory at once
     * and writes it to disk in the background.
     */
    private void SaveValueToPrefs(String name) {
        //Save User Name to Pref
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        editor.putString("USER_NAME", name);
        editor.apply();
    }

    /**
     * Confirms the verification mail after sign-up in a non-cancelable dialog. Continue saves the
     * address as LOGIN_EMAIL, toasts, signs out and restarts the activity, as the inner comment
     * explains.
     */
    public void MailSentAlert(String email) {
        //Verification email sent alert

        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_mini, null);
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setView(dialog_layout);
        AlertDialog alert = alert_dialog_builder.create();
        alert.setCancelable(false);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialog_layout.findViewById(R.id.alert_title);
        alert_title.setText("Verify Email !");

        TextView alert_description = dialog_layout.findViewById(R.id.alert_description);
        alert_description.setText("Verification email sent to " + email + "\n Follow the link to verify you email address.");


        CardView action_continue = dialog_layout.findViewById(R.id.continue_button);
        TextView action_continue_text = dialog_layout.findViewById(R.id.continue_button_txt);
        action_continue_text.setText("Continue");

        action_continue.setOnClickListener(v -> {
            alert.dismiss();

            //Save value to pref
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("LOGIN_EMAIL", email);
            editor.apply();

            Util.LOG(TAG, "Email sent.");
            Toast.makeText(XOneLogin.this, "User Created, Verification email sent to " + user.getEmail(), Toast.LENGTH_SHORT).show();
            // Firebase SignOut
            auth.signOut();
            //Set Done Page

            email_login_page_x.setVisibility(View.VISIBLE);
            create_account_page_x.setVisibility(View.GONE);
            // The sign-out just above has to happen before this restart. Otherwise the new
            // onCreate finds a current Firebase user and jumps straight to WelcomeX with an
            // unverified account. Restarting from getIntent() rebuilds every page in its default
            // state, and updateEmailInput prefills the address saved above.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        });
        alert.show();
    }

    /**
     * Undoes one page step per call. Pages 3 and 2 go back to the email page, page 1 goes home and
     * hides the arrow, and the home page hands over to the double-press exit check. Any index
     * outside 0 to 3 does nothing.
     */
    private void HandleBackButtonClick() {
        switch (currentPageIndex) {
            case 0:
                onBackPressAgain();
                break;
            case 1:
                currentPageIndex = 0;
                login_home_page.setVisibility(View.VISIBLE);
                email_login_page_x.setVisibility(View.GONE);
                back_button_x.setVisibility(View.GONE);

                break;
            case 2:
                currentPageIndex = 1;
                email_login_page_x.setVisibility(View.VISIBLE);
                reset_password_page.setVisibility(View.GONE);
                break;
            case 3:
                currentPageIndex = 1;
                email_login_page_x.setVisibility(View.VISIBLE);
                create_account_page_x.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Logs an event whose bundle holds one parameter keyed by the event name itself. For example,
     * ("login_method", "login_with_google") sends event login_method with
     * login_method=login_with_google. Any exception, including one from a null mFirebaseAnalytics,
     * is printed and not thrown.
     */
    private void logAnalytics(String eventName, String message) {
        try {
            //Initiate our bundle
            Bundle bundle = new Bundle();
            //Set Key value pair to our bundle using putString
            bundle.putString(eventName, message);
            //Send everything to Firebase Analytics
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the reset mail could not be sent. The continue card only closes the dialog, and
     * its label is left as the layout defines it; the reset page stays up.
     */
    private void EmailSendFailedAlert() {
        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_mini, null);
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setView(dialog_layout);
        AlertDialog alert = alert_dialog_builder.create();
        alert.setCancelable(false);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialog_layout.findViewById(R.id.alert_title);
        alert_title.setText("Email Not Found!");

        TextView alert_description = dialog_layout.findViewById(R.id.alert_description);
        alert_description.setText("Failed to send password reset email! Please check if you have entered correct email. ");

        CardView action_continue = dialog_layout.findViewById(R.id.continue_button);


        action_continue.setOnClickListener(v -> {
            alert.dismiss();
        });
        alert.show();
    }

    /**
     * Prefills the login email from LOGIN_EMAIL, which both verification-mail alerts store. With
     * no saved value, the field keeps whatever the layout gave it.
     */
    private void updateEmailInput() {
        String logged_in_email = prefs.getString("LOGIN_EMAIL", null);
        if (logged_in_email != null) {
            email_input.setText(logged_in_email);
        }
    }

    /**
     * Confirms that the reset mail was sent. Closing it moves to page 1 and sets the index and
     * back arrow to match, so HandleBackButtonClick stays in step with what is shown.
     */
    private void EmailAlert() {
        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_success, null);
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setView(dialog_layout);
        AlertDialog alert = alert_dialog_builder.create();
        alert.setCancelable(false);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialog_layout.findViewById(R.id.alert_title);
        alert_title.setText("Password Reset Alert!");

        TextView alert_description = dialog_layout.findViewById(R.id.alert_description);
        alert_description.setText("We have sent you instructions to reset your password!");

        CardView action_continue = dialog_layout.findViewById(R.id.continue_button);


        action_continue.setOnClickListener(v -> {
            alert.dismiss();
            currentPageIndex = 1;
            email_login_page_x.setVisibility(View.VISIBLE);
            reset_password_page.setVisibility(View.GONE);
            back_button_x.setVisibility(View.VISIBLE);
        });
        alert.show();
    }


    /**
     * Exit guard for the home page. Presses at 0 ms and 1500 ms exit the screen, while presses at
     * 0 ms and 2500 ms only toast twice, because the Handler cleared the flag at 2000 ms. super is
     * used so the override below is skipped and the call cannot loop back into
     * HandleBackButtonClick.
     */
    public void onBackPressAgain() {
        try {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Click BACK again to exit", Toast.LENGTH_SHORT).show();

            // new Handler() binds to the looper of the thread that calls it, here the main thread,
            // so the flag reset runs on the UI thread.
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
     * Sends the system back key through the same page logic as the on-screen arrow. Back therefore
     * leaves this screen only by way of onBackPressAgain on the home page.
     */
    @Override
    public void onBackPressed() {
        HandleBackButtonClick();
    }

    /**
     * Starts WelcomeX and finishes this activity, which takes it off the back stack, so back from
     * WelcomeX does not return to login.
     */
    private void GoToDashboard() {
        Intent intent = new Intent(this, WelcomeX.class);
        startActivity(intent);
        finish();
    }

    /**
     * Does the same as GoToDashboard; the Google, Facebook and email success paths call this one.
     */
    private void GoToWelcomePage() {
        Intent intent = new Intent(this, WelcomeX.class);
        startActivity(intent);
        finish();
    }


    /*============================================
                LOGIN METHOD - GOOGLE
    ============================================*/

    public void LoginWithGoogle() {
        // Starts Google sign-in only when a connection is found, and marks the user as not a guest
        // first. Offline, it shows a toast and leaves the preferences untouched.
        if (InternetCheck.isInternetAvailable(getBaseContext())) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("IS_GUEST", false);
            editor.apply();
            signIn();
        } else {
            Toast.makeText(XOneLogin.this, "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the Google client from the options AppConfig.GetGSO returns. signIn depends on this
     * client, so this must run in onCreate before the Google card can be used.
     */
    private void GoogleLoginSetup() {
        mGoogleSignInClient = GoogleSignIn.getClient(this, AppConfig.GetGSO(context));
    }


    /*============================================
                LOGIN METHOD - FACEBOOK
    ============================================*/

    public void LoginWithFacebook() {

        // Marks the user as not a guest and logs the chosen method before any Facebook result
        // exists. It then clicks loginButton from code, so the listener set in FacebookLoginSetup
        // runs.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean("IS_GUEST", false);
        editor.apply();

        logAnalytics("login_method", "login_with_facebook");
        loginButton.callOnClick();
    }

    /**
     * Creates mCallbackManager and gives the SDK LoginButton a click listener. On each click that
     * listener sets the email and public_profile read permissions and registers the result
     * callback again. The callback fires only after onActivityResult forwards the Facebook result
     * to mCallbackManager.
     */
    private void FacebookLoginSetup() {
        mCallbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.fbLoginButton);
        loginButton.setOnClickListener(v -> {

            // Set the initial permissions to request from the user while logging in
            loginButton.setReadPermissions(
                    "email",
                    "public_profile"
            );

            // Sign in with Facebook
            // Callback registration
            loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                // Success passes the Facebook token to handleFacebookAccessToken for the Firebase
                // sign-in. Cancel and error only show a toast and leave the screen as it is.
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Facebook Access Token
                    handleFacebookAccessToken(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    Toast.makeText(XOneLogin.this, "Login Failed!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(FacebookException exception) {
                    Toast.makeText(XOneLogin.this, "LOGIN-ERROR: " + exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in behind a loader.
     * On success it opens WelcomeX with no email-verification check; on failure it toasts and
     * stays. The loader is dismissed after either branch.
     */
    private void handleFacebookAccessToken(AccessToken accessToken) {
        Util.LOG(TAG, "handleFacebookAccessToken");
        Util.showLoader(this, "Loading, please wait...");

        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Util.LOG(TAG, "signInWithCredential:success");
                            auth.getCurrentUser();

                            GoToWelcomePage();
                        } else {
                            // If sign in fails, display a message to the user.
                            Util.LOG(TAG, "signInWithCredential:failure" + task.getException());
                            Toast.makeText(XOneLogin.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        Util.dismissLoader();
                    }
                });
    }



    /*============================================
                    LOGIN METHOD
    ============================================*/

    private void signIn() {
        // Opens Google's account picker for a result under RC_SIGN_IN. If building or launching
        // the intent throws, the trace is printed and any loader is dismissed.
        try {
            logAnalytics("login_method", "login_with_google");
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissLoader();
        }
    }


    /**
     * Every result goes to mCallbackManager first, which is how a Facebook login completes. Only a
     * result with the RC_SIGN_IN code is then read as a Google sign-in. The loader shown for it is
     * dismissed either in the catch below or in firebaseAuthWithGoogle's callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Util.showLoader(this, "Please wait...");
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException whenever Google sign-in produced no account, which
            // includes the user backing out. So firebaseAuthWithGoogle only ever receives a real
            // account.
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately

                Util.dismissLoader();
                Util.LOG(TAG, "Google sign in failed" + e);
                Toast.makeText(this, "Something went wrong! Please try another method.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns the Google account's ID token into a Firebase credential, passing no access token, and
     * signs in. Success opens WelcomeX; failure shows both a toast and ShowLoginFailedPopup.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Util.dismissLoader();
                            // Sign in success, update UI with the signed-in user's information
                            Util.LOG(TAG, "signInWithCredential:success");

                            auth.getCurrentUser();

                            GoToWelcomePage();
                        } else {
                            Util.dismissLoader();
                            // If sign in fails, display a message to the user.
                            Util.LOG(TAG, "signInWithCredential:failure" + task.getException());
                            Toast.makeText(XOneLogin.this, "Failed to login!!", Toast.LENGTH_SHORT).show();
                            ShowLoginFailedPopup();
                        }
                    }
                });
    }


    /* ===========================================
        LOGIN
    =========================================== */

    public void LoginUser() {
        // Checks the login form in a fixed order: email present, email format, password present
        // after trimming, then raw password length. Each failure puts an error on its field and
        // returns before any network call.
        String email = email_input.getText().toString().trim();

        //Check Email Empty
        if (TextUtils.isEmpty(email)) {
            email_input.setError("Enter email address!");
            return;
        }

        //Email Valid Check
        if (!Util.isEmailValid(email)) {
            email_input.setError("Enter a valid email!");
            return;
        }

        //Check Password Empty
        if (TextUtils.isEmpty(password_input.getText().toString().trim())) {
            password_input.setError("Please enter password");
            return;
        }

        //Check Password Length
        if (password_input.getText().length() < 6) {
            // The length test counts raw text with spaces, so "12345" (5) stops here. A password
            // of six spaces never reaches this line, because the emptiness check above trims it to
            // nothing.
            password_input.setError("Password must contain at least 6 characters!");
            Toast.makeText(getApplicationContext(), "Password must contain at least 6 characters!", Toast.LENGTH_SHORT).show();
            return;
        }
            // Reached only when every check has passed. SubmitDetailsForLogin reads the fields
            // again instead of taking them as arguments.
            SubmitDetailsForLogin();

    }

    /**
     * Signs in with the trimmed email and the untrimmed password, matching how sign-up stored it.
     * On failure, a password under 6 characters gets the minimum_password error and anything else
     * gets the login-failed popup. On success, only a verified address goes on to WelcomeX.
     */
    private void SubmitDetailsForLogin() {

        final String email = email_input.getText().toString().trim();
        final String password = password_input.getText().toString();

        // The loader is shown before the connectivity check. It is dismissed in the callback's
        // first line, or at once when offline.
        Util.showLoader(this, "Login, Please wait..");

        if (InternetCheck.isInternetAvailable(getBaseContext())) {
            auth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            Util.dismissLoader();
                            if (!task.isSuccessful()) {
                                // there was an error
                                if (password.length() < 6) {
                                    password_input.setError(getString(R.string.minimum_password));
                                } else {
                                    ShowLoginFailedPopup();
                                }
                            } else {
                                // user is read again from Firebase so the verification check looks
                                // at the account that was just signed in.
                                user = auth.getCurrentUser();

                                if (user != null) {
                                    if (user.isEmailVerified()) {
                                        logAnalytics("login_method", "login_with_email");
                                        // The email method is logged to analytics only for a
                                        // verified login that goes on to WelcomeX.
                                        GoToWelcomePage();
                                    } else {
                                        // The unverified user is deliberately left signed in.
                                        // ResendEmailVerification needs auth.getCurrentUser() to
                                        // send the mail, and the alert's continue button signs out
                                        // instead.
                                        VerifyEmailAlert(user.getEmail());
                                    }

                                }
                            }
                        }
                    });
        } else {
            Util.dismissLoader();
            Toast.makeText(this, "No Internet!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells a signed-in but unverified user to verify. Resend closes the dialog and calls
     * ResendEmailVerification while the Firebase session is still open. Continue closes it and
     * signs out.
     */
    private void VerifyEmailAlert(String email) {
        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_email, null);
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setView(dialog_layout);
        AlertDialog alert = alert_dialog_builder.create();
        alert.setCancelable(false);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialog_layout.findViewById(R.id.alert_title);
        alert_title.setText("Email Not Verified !");

        TextView alert_description = dialog_layout.findViewById(R.id.alert_description);
        alert_description.setText("Verification email sent to " + email + ". Click on the link to verify and login again");

        TextView resend_mail_button = dialog_layout.findViewById(R.id.resend_email);
        resend_mail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                ResendEmailVerification();
            }
        });

        CardView action_continue = dialog_layout.findViewById(R.id.continue_button);

        action_continue.setOnClickListener(v -> {
            alert.dismiss();
            auth.signOut();
        });
        alert.show();
    }

    /**
     * Sends a new verification mail to the current Firebase user and signs out whatever the
     * outcome, so the user has to log in again after verifying. With no current user it does
     * nothing.
     */
    private void ResendEmailVerification() {
        user = auth.getCurrentUser();
        if (user != null) {
            user.sendEmailVerification()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                MailSentAlert2(user.getEmail());
                            } else {
                                Log.e(TAG, "sendEmailVerification", task.getException());
                                Toast.makeText(XOneLogin.this, "Failed to send verification email.", Toast.LENGTH_SHORT).show();
                            }
                            auth.signOut();
                        }
                    });
        }
    }

    /**
     * Confirms the resent verification mail. Unlike MailSentAlert, Continue only stores
     * LOGIN_EMAIL and closes the dialog. ResendEmailVerification has already signed out, and the
     * screen is not restarted, so the saved address prefills only on the next start.
     */
    public void MailSentAlert2(String email) {
        // Email Sent Alert !

        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_mini, null);
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setView(dialog_layout);
        AlertDialog alert = alert_dialog_builder.create();
        alert.setCancelable(false);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialog_layout.findViewById(R.id.alert_title);
        alert_title.setText("Verify Email !");

        TextView alert_description = dialog_layout.findViewById(R.id.alert_description);
        alert_description.setText("Verification email sent to " + email + "\n Follow the link to verify you email address.");


        CardView action_continue = dialog_layout.findViewById(R.id.continue_button);

        TextView action_continue_text = dialog_layout.findViewById(R.id.continue_button_txt);
        action_continue_text.setText("Continue");

        action_continue.setOnClickListener(v -> {
            alert.dismiss();

            //Save value to pref
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("LOGIN_EMAIL", email);
            editor.apply();
        });
        alert.show();
    }

    /**
     * Logs login_status=login_failed and shows a non-cancelable alert whose continue card only
     * closes it. The email and Google failure paths both use it.
     */
    private void ShowLoginFailedPopup() {
        //Login Failed alert

        logAnalytics("login_status", "login_failed");

        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_mini, null);
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setView(dialog_layout);
        AlertDialog alert = alert_dialog_builder.create();
        alert.setCancelable(false);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialog_layout.findViewById(R.id.alert_title);
        alert_title.setText("Login Failed!");

        TextView alert_description = dialog_layout.findViewById(R.id.alert_description);
        alert_description.setText("Please check your email and password again !");

        ImageView alert_icon = dialog_layout.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.alert_icon_x);

        CardView action_continue = dialog_layout.findViewById(R.id.continue_button);

        action_continue.setOnClickListener(v -> {
            alert.dismiss();
        });
        alert.show();
    }


    /**
     * The View parameter matches the signature Android requires for an android:onClick handler
     * named in XML. It opens AppConfig.privacyPolicyLink in any app that handles ACTION_VIEW; if
     * none does, the exception is printed and nothing else happens.
     */
    public void openPrivacyPolicy(View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyLink));
            startActivity(browserIntent);
            AppConfig.LogButtonClickEvent(this, "privacy_policy_button");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like openPrivacyPolicy but for AppConfig.termsConditionLink, and logs no click event.
     */
    public void openTermsConditions(View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.termsConditionLink));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
