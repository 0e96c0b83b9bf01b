/*
 * Splash screen: lays the window out under a transparent status bar, shows the app version and
 * fades in the logo and version text. A background thread resets two preference flags and waits
 * one second. It then starts MigrationActivity and finishes the splash. checkSubscription connects
 * a Play Billing client and, once setup succeeds, queries subscription purchases and passes them
 * to VerifySubscriptions, which logs the product ids.
 */
package com.pelvera.ai.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.pelvera.ai.R;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.onBoarding.MigrationActivity;

import java.util.List;

public class SplashActivity extends AppCompatActivity {
    private final static String TAG = "SplashActivity";
    private SharedPreferences prefs;
    private ImageView splashImage;
    private Context context;
    private TextView app_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        app_version=findViewById(R.id.app_version);

        splashImage = findViewById(R.id.logo);

        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw behind the status bar;
        // changeStatusBarColor then makes that bar transparent so the splash shows through.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        changeStatusBarColor();

        getCurrentVersionName();


        // Each view gets its own loaded Animation instance, so each runs an independent fade.
        Animation fade = AnimationUtils.loadAnimation(this,R.anim.fade);
        app_version.startAnimation(fade);

        Animation fade1 = AnimationUtils.loadAnimation(this,R.anim.fade);
        splashImage.startAnimation(fade1);

        Thread myThread = new Thread() {
            @Override
            public void run() {
                try {

                    SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = app_prefs.edit();

                    // PREVIEW_LIST and SEEN_MERGE_POPUP are reset to false on every launch.
                    // apply() writes asynchronously, which suffices because nothing here reads
                    // them back.
                    editor.putBoolean("PREVIEW_LIST",false);
                    editor.putBoolean("SEEN_MERGE_POPUP",false);
                    editor.apply();

                    // TODO: need to add condition to check whether the app is install / update
                    sleep(1000);

                    prefs.getBoolean("SEEN_REBRANDING_PAGE", false);

                    // finish() removes the splash so Back from MigrationActivity does not return
                    // to it.
                    Intent intent = new Intent(getBaseContext(), MigrationActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();


                } catch (InterruptedException e) {
                    // An interruption skips the navigation above, leaving the splash on screen
                    // with nothing further scheduled.
                    e.printStackTrace();
                }

            }
        };
        myThread.start();

    }


    BillingClient billingClient;

    void checkSubscription(){


        // Purchase updates are ignored; this client only reads existing subscriptions.
        PurchasesUpdatedListener purchasesUpdatedListener =
                (billingResult, list) -> {
                };


         billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();


        // startConnection is asynchronous. The query runs only after onBillingSetupFinished
        // reports OK, and a non-OK setup or a disconnect ends the check silently.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            (billingResult1, list) -> {
                                if(billingResult1.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                                    VerifySubscriptions(list);

                                }
                            }
                    );

                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });


    }

    /**
     * Logs the purchase count and every product id, and adds a marker for xone_monthly or
     * xone_annually, matched case-insensitively. A purchase can hold several products, so one
     * purchase may log both markers.
     */
    private void VerifySubscriptions(List<Purchase> list) {


        Util.LOG("PACK: ", "size: "+list.size());

        for(Purchase purchase : list){

            List<String> products = purchase.getProducts();

            for(String s : products){

                Util.LOG("ID: ", ""+s);

                if(s.equalsIgnoreCase("xone_monthly")){
                    Util.LOG("PACK: ", " ------ Monthly ------ ");
                }

                if(s.equalsIgnoreCase("xone_annually")){
                    Util.LOG("PACK: ", " ------ Yearly ------ ");
                }

            }

        }

    }

    private void changeStatusBarColor() {
        Window window = getWindow();

        // let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Reads versionName from this package's PackageInfo and shows "V - " plus it; for example,
     * versionName 2.1 shows V - 2.1. On NameNotFoundException the TextView keeps its layout text.
     */
    public void getCurrentVersionName() {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            app_version.setText("V - "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

}
