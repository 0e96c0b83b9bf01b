/*
 * Shows the user's own referral code and reward counts and lets them copy or share it. onCreate
 * sets up the toolbar and seeds referral_code from shared preferences. UpdateUserInfo then fetches
 * the code and counts for the stored USER_EMAIL, caches the code back, and calls UpdateShareUI.
 * UpdateShareUI uses createLink to build a Firebase Dynamic Link whose target carries the code as
 * a "promocode" query parameter, and reveals the share button once that link exists.
 * OnClickShareButton puts the link, code and counts into a plain-text send intent, while the
 * toolbar's up action and the back key both return to the home screen with CLEAR_TOP. getReferInfo
 * reads Google Play install-referrer details into a text view.
 */
package com.pelvera.ai.referral;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.referral.dynamicLinks.DynamicLinkActivity;
import com.pelvera.ai.referral.payloads.ReferralCodeInfo;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneHomeActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class ReferralActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * The code used by the copy and share actions; seeded from preferences, then replaced by the
     * server's value.
     */
    private String referral_code = "";
    private TextView referralCodeTV,refer_info_tv;
    private ImageView copyReferral;
    private Context context;
    private SharedPreferences prefs;

    private CardView shareButtonCard;
    private TextView referrerTV;
    /**
     * Set from the install referrer string when getReferInfo connects successfully.
     */
    private String referrer="";
    /**
     * Target link that createLink extends with "?promocode=" and the code before wrapping it in a
     * dynamic link.
     */
    private static final String DEEP_LINK_URL = "https://referral-link.example/3d";
    /**
     * Stays null until UpdateShareUI builds a link; the share card is shown only when it is
     * non-null.
     */
    private Uri mInvitationUrl;

    /**
     * Null until the server reply; the share card appears only after these are assigned, so the
     * share text normally has them.
     */
    public Integer downloadCount;
    public Integer cleanUpCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        context = this;

        // Only Resources.NotFoundException is caught here; any other exception from this setup
        // propagates.
        try {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Refer & Earn Credits");
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            referral_code = "NOT_AVAILABLE";
            // With nothing cached the value is the literal "NOT_AVAILABLE", which is not empty, so
            // copying before the server replies puts that text on the clipboard.
            referral_code = prefs.getString("REFERRAL_CODE", "NOT_AVAILABLE");

            referralCodeTV = findViewById(R.id.referralCodeTV);
            refer_info_tv = findViewById(R.id.refer_info_tv);
            copyReferral = findViewById(R.id.copyReferral);
            shareButtonCard = findViewById(R.id.shareButtonCard);
            // UpdateUserInfo returns at once and fills the UI later, so validateAppCode's dialog
            // can appear before the code does.
            UpdateUserInfo();
            validateAppCode();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     *  Fetches the user's referral code and reward counts and updates the UI.
     * */
    public void UpdateUserInfo() {
        // Falls back to "" when no email was stored, and the request is still sent with it.
        String email = prefs.getString("USER_EMAIL", "");
        Util.LOG("EMAIL: ", email);
        RestClient.getInstance().GetReferralCode(email)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonObject>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<JsonObject> response) {
                        try {
                            if (response.isSuccessful()) {

                                Util.LOG(" Response ************  :", "" + response.body());

                                try {

                                    String responseJson = response.body().toString();
                                    Util.LOG("JSON DATA: ", responseJson);
                                    ReferralCodeInfo referralCodeInfo = new Gson().fromJson(responseJson, ReferralCodeInfo.class);


                                    // Safe to touch views here because the chain observes on the
                                    // main thread.
                                    referralCodeTV.setText(referralCodeInfo.getReferralCode());
                                    cleanUpCount = referralCodeInfo.getReferredByCleanUpCount();
                                    downloadCount = referralCodeInfo.getReferredByDownloadCount();

                                    // Caching the code lets a later visit copy it before that
                                    // visit's request finishes; the TextView itself is filled only
                                    // from the server.
                                    referral_code = referralCodeInfo.getReferralCode();
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("REFERRAL_CODE",referral_code);

                                    editor.apply();

                                    // make referral code copy button visible
                                    copyReferral.setVisibility(View.VISIBLE);

                                    // E.g. counts of 5 downloads and 2 clean-ups give "...you and
                                    // your friend both get 5 Downloads + 2 Clean up of 3D models
                                    // at no cost."
                                    String info_data = "When they register on the app, you and your friend both get "+downloadCount+" Downloads + "+cleanUpCount+" Clean up of 3D models at no cost.";
                                    refer_info_tv.setText(info_data);

                                    // Called after the counts are set, so by the time the share
                                    // card becomes visible the share text has both numbers.
                                    UpdateShareUI(referral_code);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                            else {
                                // A non-2xx reply is only logged; the code, counts and buttons
                                // keep their layout defaults.
                                Util.LOG("LOG24", "something went wrong.. . " + response.code());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Util.LOG(" ERROR ", "OnError..." + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Builds the invitation link for the given code and reveals the share card only if building
     * succeeded.
     */
    private void UpdateShareUI(String refer_code){
        mInvitationUrl = createLink(DEEP_LINK_URL,refer_code);
        Util.LOG("mInvitationUrl: "," "+mInvitationUrl);
        if(mInvitationUrl!= null){
            shareButtonCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept as a field so the setup callback can query the same connected client.
     */
    InstallReferrerClient referrerClient;

    /**
     * Connects to the Play install-referrer service; on OK it shows the referrer string with its
     * click and install-begin times (in seconds) in referrerTV, and other status codes only toast.
     */
    private void getReferInfo() {
        referrerTV = findViewById(R.id.idTVRefrer);
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            Util.LOG("URL : ", "" + referrerUrl);
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            // Result discarded; only the referrer string and timestamps are used.
                            response.getGooglePlayInstantParam();
                            referrer = response.getInstallReferrer();

                            // below line is to display the variable data in our url on below line.
                            referrerTV.setText("Referrer is : \n" + referrerUrl +
                                    "\nReferrer Click Time is : " + referrerClickTime +
                                    "\nApp Install Time : " + appInstallTime);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Toast.makeText(ReferralActivity.this, "Feature not supported..", Toast.LENGTH_SHORT).show();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        Toast.makeText(ReferralActivity.this, "Fail to establish connection", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Toast.makeText(ReferralActivity.this, "Service disconnected..", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Its public, View-taking signature matches what a layout's android:onClick attribute calls.
     */
    public void CopyReferralCodeToClipBoard(View v) {

        if(referral_code.toString().isEmpty()) {
            Toast.makeText(this, "Referral Code is Empty!!", Toast.LENGTH_LONG).show();
        } else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("referral_code", referral_code);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Referral Code copied to clipboard.", Toast.LENGTH_LONG).show();
        }
    }

    public void OnClickDynamicLink(View view)
    {
        Intent intent = new Intent(this,DynamicLinkActivity.class);
        // Sends the text currently shown in referralCodeTV, not referral_code, so before the
        // server replies it carries whatever the layout displays.
        intent.putExtra("REFER_CODE",""+referralCodeTV.getText());
        startActivity(intent);
    }

    public void OnClickShareButton(View view)
    {
        // If mInvitationUrl is still null, toString throws, and this catch ends the click with no
        // feedback.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The message embeds the invitation link, the code, and both reward counts.
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "I have built amazing 3d models from images using xOne app. Want to give a try?\n\n"+mInvitationUrl.toString()+
                            "\n\nUse this Referral Code at the time of registration: \n"+referral_code+
                            "\n\nAnd we both get free extra "+cleanUpCount+" Clean-up and "+downloadCount+
                            " download counts.\n"
            );
            startActivity(Intent.createChooser(shareIntent, "Share via:"));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's up button is handled; every item, handled or not, also goes to the
        // superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // CLEAR_TOP closes the activities above an existing home instance, including this
                // one, or starts a new home if none is in the stack.
                startActivity(
                        new Intent(getApplicationContext(),
                                XOneHomeActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        try {
            startActivity(
                    new Intent(getApplicationContext(),
                            XOneHomeActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.slide_in,
                    R.anim.slide_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a long dynamic link locally, with no server call; e.g. code "AB12" gives a target of
     * DEEP_LINK_URL + "?promocode=AB12" under the configured domain prefix. Any exception returns
     * null, which keeps the share card hidden.
     */
    public Uri createLink(String referralImageUrl,String promoCode) {
        Uri dynamicLinkUri = null;
        try {
            String domainUriPrefix = getString(R.string.dynamic_links_uri_prefix);
            // The code is appended without URL-encoding.
            String link = referralImageUrl + "?promocode="+promoCode;
            dynamicLinkUri = FirebaseDynamicLinks.getInstance()
                    .createDynamicLink()
                    .setLink(Uri.parse(link))
                    .setDomainUriPrefix(domainUriPrefix)
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                    .setIosParameters(new DynamicLink.IosParameters.Builder("com.example.referralapp").build())
                    .buildDynamicLink()
                    .getUri();
            Util.LOG("dynamicLinkUri"," "+dynamicLinkUri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dynamicLinkUri;
    }

    /**
     * Shows an alert when the configured Dynamic Links domain prefix
     * is not the one expected for this project.
     */
    private void validateAppCode() {
        // Shows an OK-only warning dialog when the configured dynamic-link prefix lacks the
        // expected substring; it has no other effect on the screen.
        String dynamicLinkPrefix = getString(R.string.dynamic_links_uri_prefix);
        if (!dynamicLinkPrefix.contains("xperinz")) {
            new AlertDialog.Builder(this)
                    .setTitle("Invalid Configuration")
                    .setMessage("Please set your Dynamic Links domain in app/build.gradle")
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        }
    }
}
