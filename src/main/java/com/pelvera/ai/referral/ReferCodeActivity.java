/*
 * Lets a signed-in user redeem a referral code, either typed in or taken from an incoming Firebase
 * Dynamic Link, by sending it with the user's email to the server. onCreate starts the link
 * lookup, reads the email of the current Firebase user, wires the skip and submit buttons, and
 * records in default shared preferences that the screen was seen. A typed code and a link's
 * "promocode" query parameter both end in CallToVerifyReferralCode. Its RxJava chain runs the
 * request on a new thread and handles the reply on the main thread. A successful reply opens a
 * reward dialog, and a non-2xx status opens an error dialog that either goes home or lets the user
 * edit the code.
 */
package com.pelvera.ai.referral;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.referral.payloads.ReferralCodeVerifyPayload;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import retrofit2.Response;

public class ReferCodeActivity extends AppCompatActivity {

    private static final String TAG = "ReferCodeActivity";
    /**
     * Clickable cards: skip_button leaves for the home screen and submit_referral_code sends the
     * text in refer_code_text.
     */
    private CardView skip_button,submit_referral_code,refer_code_dialog;
    private EditText refer_code_text;
    private Context context;
    private FirebaseUser user;
    /**
     * Sent with every verification request; filled in onCreate from the signed-in Firebase user.
     */
    private String userEmail = null;
    /**
     * Written by the dynamic-link callback and read again when the delayed verification runs, so
     * that lambda sees the value the field holds at that moment.
     */
    private String promoCode = "";
    private SharedPreferences prefs;
    private ProgressBar info_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_code);
        context = this;
        // The lookup's callbacks use refer_code_text and info_progress, which are assigned further
        // down this method.
        GetDynamicLink();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        user = FirebaseAuth.getInstance().getCurrentUser();

        info_progress = findViewById(R.id.info_progress);

        refer_code_dialog = findViewById(R.id.refer_code_dialog);

        // Without an email the screen leaves for home; finish() does not stop this method, so the
        // remaining setup below still runs.
        userEmail = user.getEmail();
        if(userEmail == null)
            GoToHomeActivity();

        skip_button = findViewById(R.id.skip_button);
        submit_referral_code = findViewById(R.id.submit_referral_code);

        refer_code_text = findViewById(R.id.refer_code_text);

        skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoToHomeActivity();
            }
        });

        submit_referral_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length entry is rejected, with an error marker on the field and a
                // toast, and no request is sent; for example " " passes this check and is sent
                // untrimmed.
                if (TextUtils.isEmpty(refer_code_text.getText().toString())) {
                    refer_code_text.setError("Field cannot be empty");
                    Toast.makeText(context, "This fields can't be empty!!", Toast.LENGTH_SHORT).show();
                } else {
                    String ref_code_key = refer_code_text.getText().toString();
                    Util.LOG("REFER_CODE >>> ", "" + ref_code_key);
                    CallToVerifyReferralCode(ref_code_key);
                }
            }
        });

        // Same default preferences as prefs; apply() writes asynchronously, and the flag is set on
        // every onCreate whether or not a code is ever submitted.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // mark the referral screen as seen
        editor.putBoolean("REFERRAL_SEEN", true);
        editor.apply();
    }


    /**
     * Reads the Firebase Dynamic Link data carried by this activity's launch intent; both
     * listeners are bound to the activity, so they are dropped once it stops.
     */
    private void GetDynamicLink()
    {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        Util.LOG("pendingDynamicLinkData",""+pendingDynamicLinkData);
                         // Null data means the intent carried no dynamic link, and deepLink stays
                         // null.
                         if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                             Util.LOG("deepLink",""+deepLink);
                        }


                        // Fill in and verify the promo code carried by the deep link
                        if (deepLink != null) {
                            // getQueryParameter returns the decoded value, or null when the
                            // parameter is absent; e.g. a deep link ending in "?promocode=AB12"
                            // yields "AB12".
                            promoCode = deepLink.getQueryParameter("promocode");
                            Util.LOG("promocode"," >>>>   "+promoCode);
                            if(promoCode != null && !promoCode.isEmpty())
                            {
                                // Filling the field lets the user see the code and resubmit or
                                // edit it by hand if the automatic check fails.
                                refer_code_text.setText(promoCode);
                                try {
                                    // Verified 1.5 s later, without holding up the screen.
                                    refer_code_text.postDelayed(() -> CallToVerifyReferralCode(promoCode), 1500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // The progress bar is hidden only when a deep link arrived; with no
                            // link or a failed lookup it keeps whatever visibility the layout
                            // gives it.
                            info_progress.setVisibility(View.GONE);
                        } else {
                            Util.LOG(TAG, "getDynamicLink: no link found");
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Util.LOG(TAG, "getDynamicLink:onFailure "+ e);

                    }
                });
    }

    /**
     * Starts the home screen and closes this one; if starting throws, the exception is only
     * printed and this activity stays open.
     */
    private void GoToHomeActivity() {
        try
        {
            Intent intent = new Intent(context, XOneHomeActivity.class);
            context.startActivity(intent);
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the code and userEmail to the server; observing on the main thread lets the callbacks
     * show toasts and dialogs directly.
     */
    private void CallToVerifyReferralCode(String referralCode){
        RestClient.getInstance().verifyReferral(referralCode,userEmail)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonObject>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Util.LOG(" ERROR ", "OnError..." + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Response<JsonObject> response) {
                        try {
                            Util.LOG("LOG24", "response: " + response);
                            // True for HTTP 2xx only.
                            if (response.isSuccessful()) {

                                Util.LOG(" Response ************  :", "" + response.body());

                                try {

                                    // The JSON body is turned back into a string and re-parsed
                                    // into the typed payload.
                                    String responseJson = response.body().toString();
                                    ReferralCodeVerifyPayload payload = new Gson().fromJson(responseJson, ReferralCodeVerifyPayload.class);

                                    Util.LOG("Referral Name: ",payload.getName());

                                    Toast.makeText(context, "Referral Code Activated.", Toast.LENGTH_SHORT).show();

                                    // Gson leaves these null when the fields are missing, and the
                                    // dialog text then reads "null Downloads".
                                    Integer download_count = payload.getReferredToDownloadCount();
                                    Integer cleanup_count = payload.getReferredToCleanUpCount();

                                   SuccessPopup(download_count,cleanup_count);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                            else {
                                // For a non-2xx reply Retrofit's body() is null, so this logs the
                                // code followed by "null"; every such status gets the same
                                // message.
                                Util.LOG("LOG24", "something went wrong.. . " + response.code()+ String.valueOf(response.body()));
                                ErrorReferralAlert("Code Couldn't be used.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the reward counts in a dialog that cannot be cancelled, so its continue button, which
     * goes home, is the only way out.
     */
    private void SuccessPopup(Integer downloadCount,Integer cleanUpCount){
        View view1 = LayoutInflater.from(context).inflate(R.layout.alert_dialog_mini, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setView(view1);
        AlertDialog dialog1 = builder1.create();
        dialog1.setCancelable(false);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        Objects.requireNonNull(dialog1.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CardView continue_button = view1.findViewById(R.id.continue_button);
        TextView title = view1.findViewById(R.id.alert_title);
        title.setText("Congratulations");
        TextView details = view1.findViewById(R.id.alert_description);
        // E.g. counts 5 and 2 give "You have got 5 Downloads and 2 Clean-up requests."
        details.setText("You have successfully claimed rewards using referral code.\nYou have got "+downloadCount+
                " Downloads and "+cleanUpCount+" Clean-up requests.");
        ImageView alert_icon = view1.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.green_tick);
        continue_button.setOnClickListener(v -> {
            dialog1.dismiss();
            GoToHomeActivity();
        });
        dialog1.show();
    }

    /**
     * Builds a non-cancellable error dialog with two buttons and the given reason appended to a
     * fixed prefix.
     */
    public void ErrorReferralAlert(String issue) {
        View view1 = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setView(view1);
        AlertDialog dialog1 = builder1.create();
        dialog1.setCancelable(false);
        Objects.requireNonNull(dialog1.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = view1.findViewById(R.id.alert_title);
        title.setText("Referral Code Error");
        TextView details = view1.findViewById(R.id.alert_description);
        details.setText("Failed to process Referral Code: "+issue);
        ImageView alert_icon = view1.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.alert_icon_x);
        CardView continue_button = view1.findViewById(R.id.continue_button);
        TextView continueText = view1.findViewById(R.id.continue_button_txt);
        continueText.setText("Ok");
        // "Ok" gives up on referral entry and goes home.
        continue_button.setOnClickListener(v -> {
            dialog1.dismiss();
            GoToHomeActivity();
        });
        CardView try_button = view1.findViewById(R.id.cancel_button);
        TextView cancelText = view1.findViewById(R.id.cancel_button_txt);
        cancelText.setText("Edit Code");
        // "Edit Code" only closes the dialog, leaving this screen and the typed code in place for
        // another try.
        try_button.setOnClickListener(v -> {
            dialog1.dismiss();
        });
        dialog1.show();

    }
}
