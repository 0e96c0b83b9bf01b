/*
 * Account settings screen for the signed-in Firebase user: it opens a password-reset panel that
 * asks Firebase to send a reset email, opens a prefilled bug-report email, and deletes the
 * account. Deletion runs in a fixed order. First a confirmation dialog, then deleting the Firebase
 * user, then, only if that succeeds, a server call. That call carries the ID token read from
 * default shared preferences in onCreate and the delete-models flag set by the dialog's checkbox.
 * On server success it clears back to the login screen. The system back press and the on-screen
 * back button both finish with a slide animation.
 */
package com.pelvera.ai.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonElement;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.utils.AppConfig;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneLogin;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import retrofit2.Response;

public class AccountSettingActivity extends AppCompatActivity {

    Context context;
    LinearLayout account_settings_layout;
    RelativeLayout change_password_page;
    private FirebaseUser user;
    private FirebaseAuth auth;
    SharedPreferences prefs;
    EditText email_input_to_reset_password;
    /**
     * Read once in onCreate from the ID_TOKEN preference; it stays null when that preference is
     * absent and is sent as is with the delete request.
     */
    String idToken = null;
    /**
     * Written by the checkbox in the delete dialog and read later by DeleteUserCall; false until
     * the box is checked.
     */
    boolean deleteModels = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        context = AccountSettingActivity.this;
        user = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        idToken = prefs.getString("ID_TOKEN", null);

        account_settings_layout = findViewById(R.id.account_settings_layout);
        // Without a signed-in Firebase user the settings section is hidden.
        if(user==null){
            account_settings_layout.setVisibility(View.GONE);
        }
        change_password_page = findViewById(R.id.change_password_page);
        // The reset panel starts hidden and is shown only by ChangePassword.
        change_password_page.setVisibility(View.GONE);
        email_input_to_reset_password = findViewById(R.id.email_input_to_reset_password);
    }

    /**
     * Closes the reset panel without sending anything.
     */
    public void OnClickBackButtonChangePasswordPage(View view) {
        change_password_page.setVisibility(View.GONE);
    }

    /**
     * Shows the reset panel and prefills the email field with the account email when Firebase has
     * one, so the user can send to it or edit it first; the click is logged under the name
     * ChangePassword.
     */
    public void ChangePassword(View view) {
        change_password_page.setVisibility(View.VISIBLE);
        String user_email = user.getEmail();
        if(user_email!=null){
            email_input_to_reset_password.setText(user_email);
        }
        AppConfig.LogButtonClickEvent(AccountSettingActivity.this,"ChangePassword");
    }

    /**
     * Sends a Firebase reset email to the trimmed field text. An empty or whitespace-only entry
     * stops early with a toast and no request. The progress bar is shown before the async call and
     * hidden in the completion listener for both outcomes, right after the success or failure
     * dialog is opened.
     */
    public void OnClickChangePassword(View view) {
        String email = email_input_to_reset_password.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getApplication(), "Enter your registered email id", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        auth.sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener< Void >() {
                    @Override
                    public void onComplete(@NonNull Task< Void > task) {
                        if (task.isSuccessful()) {
                            EmailAlert();
                        } else {
                            EmailSendFailedAlert();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows a non-cancelable success dialog that closes only through its continue button. The
     * window background is made transparent so only the inflated layout's own background shows.
     */
    private void EmailAlert() {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_success, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialogView.findViewById(R.id.alert_title);
        alert_title.setText("Password change Alert!");

        TextView alert_description = dialogView.findViewById(R.id.alert_description);
        alert_description.setText("We have sent you instructions to change password over email.");

        CardView continue_button = dialogView.findViewById(R.id.continue_button);
        continue_button.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Same dialog pattern as EmailAlert but with the mini layout; it is shown whenever the
     * Firebase task is unsuccessful, whatever the cause.
     */
    private void EmailSendFailedAlert() {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_mini, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView alert_title = dialogView.findViewById(R.id.alert_title);
        alert_title.setText("Email Not Found!");

        TextView alert_description = dialogView.findViewById(R.id.alert_description);
        alert_description.setText("Failed to send password reset email! Please check if you have entered correct email. ");

        CardView continue_button = dialogView.findViewById(R.id.continue_button);
        continue_button.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * Opens a mail app with a bug report addressed to support. The body lists device id, OS
     * release, device name and app version. ACTION_SENDTO with a mailto URI targets only email
     * apps. If none is installed, startActivity throws, and the catch below only prints the trace.
     */
    public void ReportBug(View view) {
        try {
            String emailId = "support@company.example";
            String subject = "Report a Bug in " + getString(R.string.app_name);

            StringBuilder details_builder = new StringBuilder();
            details_builder.append("Details:");
            details_builder.append("\n");
            details_builder.append("User Info: ").append(Util.getDeviceId(getContentResolver()));
            details_builder.append("\n");
            details_builder.append("OS Version: ").append(Build.VERSION.RELEASE);
            details_builder.append("\n");
            details_builder.append("Device Model: ").append(AppConfig.getDeviceName());
            details_builder.append("\n");
            details_builder.append("App Version: ").append(AppConfig.getAppVersion(context));
            details_builder.append("\n");
            details_builder.append("\n");
            // Subject and body are URI-encoded so spaces and newlines survive inside the mailto
            // query; the cc parameter is left empty.
            String mailto = "mailto:" + emailId + "?cc=" + "" + "&subject=" + Uri.encode(subject) + "&body=" + Uri.encode(details_builder.toString());
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(mailto));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the delete confirmation dialog: continue dismisses it and starts DeleteUser, while
     * cancel only dismisses. The checkbox writes straight into deleteModels as it toggles. Its
     * state at the moment continue is pressed is what the server call sends.
     */
    public void DeleteUserProfile(View view) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.delete_account_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CheckBox delete_models = dialogView.findViewById(R.id.delete_models);
        delete_models.setOnCheckedChangeListener((compoundButton, checked) -> {
            deleteModels = checked;
        });

        TextView alert_title = dialogView.findViewById(R.id.alert_title);
        alert_title.setText("Delete Account");

        TextView alert_description = dialogView.findViewById(R.id.alert_description);
        alert_description.setText("The account will no longer be available after deleting. Would you like to delete the account?");

        ImageView alert_icon = dialogView.findViewById(R.id.alert_icon);

        CardView continue_button = dialogView.findViewById(R.id.continue_button);
        continue_button.setOnClickListener(v -> {
            dialog.dismiss();
            DeleteUser();
        });

        CardView cancel_button = dialogView.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * Deletes the Firebase account first and contacts the server only after that succeeds. With no
     * current user nothing happens. If Firebase deletion fails, a toast asks to retry and the
     * server is not called.
     */
    public void DeleteUser() {
        if (user != null) {
            user.delete().addOnCompleteListener(new OnCompleteListener< Void >() {
                @Override
                public void onComplete(@NonNull Task< Void > task) {
                    if (task.isSuccessful()) {
                        DeleteUserCall();
                    } else {
                        Toast.makeText(context, "Please try again later!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Runs after the Firebase account is already gone. The request sends the idToken stored at
     * creation plus the deleteModels choice. It runs on a new thread and delivers results on the
     * main thread. A non-2xx response or a transport error only shows a toast; neither restores the
     * Firebase account.
     */
    private void DeleteUserCall() {
        try {
            RestClient.getInstance()
                    .DeleteUser(idToken, deleteModels)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer< Response< JsonElement > >() {
                        @Override public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(Response< JsonElement > response) {
                            try {
                                // On a 2xx reply it opens the login screen with
                                // FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing login
                                // instance in the task are removed, and then finishes this screen.
                                if (response.isSuccessful()) {
                                    Toast.makeText(context, "Account deleted successfully.", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplicationContext(), XOneLogin.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Util.LOG("Error", "Error    " + e.getLocalizedMessage());
                            Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                        }

                        @Override public void onComplete() {}
                    });
        } catch (Exception e) {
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

    /**
     * Finishes and replaces the default exit animation with the slide pair; both the back press
     * and the on-screen back button end here.
     */
    private void GoToPreviousPage() {
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
