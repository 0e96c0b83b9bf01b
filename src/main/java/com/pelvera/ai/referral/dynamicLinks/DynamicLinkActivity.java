/*
 * Builds a Firebase Dynamic Link that carries a referral code, shows it and lets the user share
 * it, and also shows any Dynamic Link that opened this screen. onCreate reads the REFER_CODE extra
 * and checks the configured link prefix with validateAppCode. It then passes the code to
 * createLink and keeps the resulting Uri as the one value the share button sends through
 * shareDeepLink. In the same call it asks FirebaseDynamicLinks for a link carried by the launching
 * intent. That lookup is asynchronous, so the received link reaches its TextView only when the
 * task succeeds, after onCreate has returned.
 */
package com.pelvera.ai.referral.dynamicLinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.pelvera.ai.R;
import com.pelvera.ai.utils.Util;

public class DynamicLinkActivity extends AppCompatActivity {
  private static final String TAG = "DynamicLinkActivity";
  /**
   * Base deep link; createLink and buildDeepLink append a promocode query to it before wrapping it
   * in a Dynamic Link.
   */
  private static final String DEEP_LINK_URL = "https://sampleapp.example/3d";

  private String refer_code = "";

  private TextView linkSendTextView,linkReceiveTextView;
  private Button buttonShare;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dynamic_link);

    linkSendTextView=findViewById(R.id.linkViewSend);
    linkReceiveTextView=findViewById(R.id.linkViewReceive);
    buttonShare=findViewById(R.id.buttonShare);

    // The code arrives as the "REFER_CODE" extra (null without one) and is appended as-is as the
    // promocode query value.
    refer_code = getIntent().getStringExtra("REFER_CODE");

    // Check that Dynamic Links domain is set in app/build.gradle
    validateAppCode();

    // Create the dynamic link
    final Uri deepLink = createLink(DEEP_LINK_URL,refer_code);

    Util.LOG("deepLink: ", " "+deepLink);
    // createLink returns null when the builder fails; then there is no link to show or share.
    linkSendTextView.setText(deepLink == null ? "" : deepLink.toString());

    // The listener captures the final deepLink from onCreate, so every tap shares the same link
    // that was built once at creation.
    buttonShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (deepLink != null) shareDeepLink(deepLink.toString());
      }
    });

    // getDynamicLink inspects the intent that started the activity; with no Dynamic Link present
    // the success callback receives null data rather than failing. Passing this ties both
    // listeners to the activity's lifecycle.
    FirebaseDynamicLinks.getInstance()
        .getDynamicLink(getIntent())
        .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
          @Override
          public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
            Util.LOG("pendingDynamicLinkData",""+pendingDynamicLinkData);
            // Get deep link from result (may be null if no link is found)
            Uri deepLink = null;
            if (pendingDynamicLinkData != null) {
              deepLink = pendingDynamicLinkData.getLink();
              Util.LOG("deepLink",""+deepLink);
            }

            if (deepLink != null) {
              Snackbar.make(
                      findViewById(android.R.id.content),
                      "Found deep link!",
                      Snackbar.LENGTH_LONG)
                  .show();

              linkReceiveTextView.setText(deepLink.toString());
            } else {
              Util.LOG(TAG, "getDynamicLink: no link found");
            }
          }
        })
        .addOnFailureListener(this, new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            Util.LOG(TAG, "getDynamicLink:onFailure " +e);
          }
        });

  }

  /**
   * Hands the link to any app that accepts shared plain text; apps such as mail clients use the
   * subject extra.
   */
  private void shareDeepLink(String deepLink) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, "xOne Link");
    intent.putExtra(Intent.EXTRA_TEXT, deepLink);
    startActivity(intent);
  }

  public Uri createLink(String link, String promo) {
    Uri dynamicLinkUri = null;


    try {

      String uriPrefix=this.getString(R.string.dynamic_links_uri_prefix);
      String builtDeepLink = link + "?promocode="+promo;

      dynamicLinkUri = FirebaseDynamicLinks.getInstance().createDynamicLink()
          .setLink(Uri.parse(builtDeepLink))
          .setDomainUriPrefix(uriPrefix)
          .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
          .setIosParameters(new DynamicLink.IosParameters.Builder("com.examplemaker.sampleapp").build())
          .buildDynamicLink().getUri();

      Util.LOG("dynamicLinkUri"," "+dynamicLinkUri.toString());
    }catch (Exception e){
      e.printStackTrace();

    }

    return dynamicLinkUri;
  }

  /**
   * Shows a dialog when the dynamic_links_uri_prefix resource lacks the substring sampleapp; the
   * activity keeps running either way.
   */
  private void validateAppCode() {
    String myUriPrefix = getString(R.string.dynamic_links_uri_prefix);
    if (!myUriPrefix.contains("sampleapp")) {
      new AlertDialog.Builder(this)
          .setTitle("Invalid Configuration")
          .setMessage("Please set your Dynamic Links " +
              "domain in app/build.gradle")
          .setPositiveButton(android.R.string.ok, null)
          .create().show();
    }
  }

  /**
   * Like createLink but with a fixed promocode value. It also sets the minimum Android version
   * code the link requires, plus the iOS store id and minimum version. It has no try/catch, so
   * builder exceptions reach the caller.
   */
  public Uri buildDeepLink(String deepLink, int minVersion) {
    String appCode = getString(R.string.dynamic_links_uri_prefix);
    String builtDeepLink = deepLink + "?promocode=ASDF1234";

    return FirebaseDynamicLinks.getInstance().createDynamicLink()
        .setDomainUriPrefix(appCode)
        .setAndroidParameters(
            new DynamicLink.AndroidParameters.Builder()
                .setMinimumVersion(minVersion)
                .build())
        .setIosParameters(
            new DynamicLink.IosParameters.Builder("com.examplemaker.modelscannerpro")
                .setAppStoreId("YOUR_APP_STORE_ID")
                .setMinimumVersion("0")
                .build())
        .setLink(Uri.parse(builtDeepLink))
        .buildDynamicLink()
        .getUri();
  }

}
