/*
 * Presents the monthly, annual and free plan choices and buys the paid ones through Google Play
 * Billing, then reports each purchase to the app's backend through RestClient. onCreate wires the
 * views, builds a BillingClient whose successful connection loads the two subscription products,
 * and starts two backend requests: one for the plan catalogue (which fills freePack, monthlyPack
 * and annualPack) and one for the user's active plans. A paid purchase goes from a Select*Plan
 * click to launchPurchaseFlow, then to the purchases listener and verifySubPurchase, then to
 * UpdateSubscription and ActivatePlan, and ends in a success dialog that restarts the activity.
 * UpdateSubscription and SelectFreePlan copy transaction values into shared fields that
 * ActivatePlan reads, so those fields must be set just before each ActivatePlan call. Prefs holds
 * monthly, yearly and free plan flags that several paths set or clear.
 */
package com.pelvera.ai.pricing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.collect.ImmutableList;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.models.subscriptions.MySubscription;
import com.pelvera.ai.models.subscriptions.SubscriptionX;
import com.pelvera.ai.pricing.pojoClasses.purchasemodel.TransactionDetails;
import com.pelvera.ai.utils.Prefs;
import com.pelvera.ai.utils.Util;
import com.pelvera.ai.xOne.XOneLogin;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public class SubscriptionsActivity extends AppCompatActivity {
    private BillingClient billingClient;
    /**
     * Transaction values copied from the latest purchase (or built for the free plan) right before
     * ActivatePlan reads them; each new purchase overwrites the previous values, so they describe
     * only the most recent call.
     */
    private String purchaseToken, _productId, orderId, packageName;
    private long purchaseTime;

    /**
     * Product details for the two Play subscription ids, replaced by each showProducts callback;
     * stays empty until Play answers, and while it is empty the Select*Plan loops find nothing and
     * launch no purchase.
     */
    private List<ProductDetails> productDetailsList;

    private ProgressBar loader;

    private TextView restore_purchase_button;
    private TextView benefits_txt;
    private TextView community_benefit_txt;

    private CheckBox monthly_checkbox, yearly_checkbox;
    private LinearLayout monthly_subs_layout, yearly_subs_layout;

    private Activity activity;
    private Context context;
    Animation layoutAnim;
    Handler handler;
    /**
     * The three cards are added to subsButtonList in the order monthly, yearly, none, so index 0,
     * 1 and 2 in UpdateSubButton and UpdateSubscribedUI refer to them in that order.
     */
    CardView no_subs_button, yearly_subs_button, monthly_subs_button;
    TextView selectPlanTxt, yearlyPackTxt, monthlyPackTxt;
    /**
     * subsButtonTextList is filled in the same order as subsButtonList, so the same index
     * addresses a card and its label; UpdateSubscribedUI relies on this pairing.
     */
    ArrayList<CardView> subsButtonList = new ArrayList<>();
    ArrayList<TextView> subsButtonTextList = new ArrayList<>();

    /**
     * Backend plan records matched by name in GetAllSubscriptions; each stays null until that
     * request succeeds, and ActivatePlan or the log lines that read them throw inside their try
     * blocks while they are null.
     */
    SubscriptionX freePack = null;
    SubscriptionX monthlyPack = null;
    SubscriptionX annualPack = null;
    /**
     * Read from Prefs under "ID_TOKEN" in InitUserDetails and sent with every backend request; it
     * stays null when nothing is stored under that key.
     */
    private String idToken = null;

    Prefs prefs;
    private FirebaseUser user;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);

        // Order matters here: InitViews must run before the click listener is attached and before
        // InitializeBilling, which shows the loader, and productDetailsList must exist before
        // billing connects because the showProducts callback clears it.
        try {
            user = FirebaseAuth.getInstance().getCurrentUser();

            activity = this;
            context = this;
            handler = new Handler();

            prefs = new Prefs(this);
            layoutAnim = AnimationUtils.loadAnimation(this, R.anim.popup_show);

            InitViews();
            restore_purchase_button.setOnClickListener(view -> restorePurchases());
            productDetailsList = new ArrayList<>();

            InitializeBilling();
            InitUserDetails();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed view lookup or cast aborts the rest of the wiring, and the exception is only
     * printed; the listeners below depend on every lookup above succeeding.
     */
    private void InitViews() {
        try {

            loader = findViewById(R.id.loader);
            restore_purchase_button = findViewById(R.id.restore_purchase_button);

            monthly_subs_button = findViewById(R.id.monthly_subs_button);
            yearly_subs_button = findViewById(R.id.yearly_subs_button);
            no_subs_button = findViewById(R.id.no_subs_button);

            subsButtonList.add(monthly_subs_button);
            subsButtonList.add(yearly_subs_button);
            subsButtonList.add(no_subs_button);

            monthlyPackTxt = findViewById(R.id.monthlyPackTxt);
            yearlyPackTxt = findViewById(R.id.yearlyPackTxt);
            selectPlanTxt = findViewById(R.id.selectPlanTxt);

            subsButtonTextList.add(monthlyPackTxt);
            subsButtonTextList.add(yearlyPackTxt);
            subsButtonTextList.add(selectPlanTxt);

            monthly_subs_layout = findViewById(R.id.monthly_subs_layout);
            yearly_subs_layout = findViewById(R.id.annual_subs_layout);
            monthly_checkbox = findViewById(R.id.monthly_checkbox);
            yearly_checkbox = findViewById(R.id.yearly_checkbox);

            benefits_txt = findViewById(R.id.benefits_txt);
            community_benefit_txt = findViewById(R.id.community_benefit_txt);

            benefits_txt.setText(getString(R.string.xone_feature_01));
            community_benefit_txt.setText(getString(R.string.xone_feature_02));

            // Because CheckBox reports only real state changes, checking monthly while yearly is
            // checked runs this branch, and YearlySubUI(false) then fires the yearly listener's
            // else branch (UpdateSubButton(2)) before control returns here and UpdateSubButton(0)
            // leaves the monthly card showing.
            monthly_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    MonthlySubUI(true);
                    YearlySubUI(false);
                    UpdateSubButton(0);
                } else {
                    // Unchecking a plan with no other plan selected shows the no-subscription card
                    // at index 2.
                    MonthlySubUI(false);
                    UpdateSubButton(2);
                }
            });

            // Mirrors the monthly listener: checking yearly unchecks monthly and shows card 1,
            // while unchecking shows card 2.
            yearly_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    MonthlySubUI(false);
                    YearlySubUI(true);
                    UpdateSubButton(1);
                } else {
                    YearlySubUI(false);
                    UpdateSubButton(2);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes exactly the card at the given index visible and hides the rest; for example, 1 shows
     * the yearly card and hides the monthly and no-subscription cards, and an index outside 0 to 2
     * hides all three.
     */
    public void UpdateSubButton(int selected){
        for (int i = 0; i < subsButtonList.size(); i++) {
            if (i == selected) {
                subsButtonList.get(i).setVisibility(View.VISIBLE);
            } else {
                subsButtonList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the owned plan: it selects that plan's checkbox, shows its card, darkens it, makes it
     * unclickable and relabels it; any position other than 0 or 1 does nothing.
     */
    private void UpdateSubscribedUI(int position) {
        switch (position){
            case 0:
                MonthlySubUI(true);
                YearlySubUI(false);
                UpdateSubButton(0);

                subsButtonList.get(position).setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card_bg_dark));
                subsButtonList.get(position).setClickable(false);
                // Nothing in this class restores the label or clickability, so the card stays
                // marked until a new instance rebuilds the views, as goBack's restart does.
                subsButtonTextList.get(position).setText("SUBSCRIBED");
                break;
            case 1:
                MonthlySubUI(false);
                YearlySubUI(true);
                UpdateSubButton(1);

                subsButtonList.get(position).setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card_bg_dark));
                subsButtonList.get(position).setClickable(false);
                subsButtonTextList.get(position).setText("SUBSCRIBED");
                break;
        }
    }

    /**
     * Calling setChecked from code fires the checkbox listener whenever the state actually
     * changes, so this method can re-enter the listeners set in InitViews, which in turn call it
     * again with no further change.
     */
    public void MonthlySubUI(boolean yes) {
        if (yes) {
            monthly_checkbox.setChecked(true);
            monthly_subs_layout.setBackground(ContextCompat.getDrawable(context, R.drawable.card_border));
            monthly_checkbox.setButtonTintList(ContextCompat.getColorStateList(context, R.color.theme_color));
        } else {
            monthly_subs_layout.setBackground(null);
            monthly_checkbox.setChecked(false);
            monthly_checkbox.setButtonTintList(ContextCompat.getColorStateList(context, R.color.gray_light));
        }
    }

    public void YearlySubUI(boolean yes) {
        if (yes) {
            yearly_checkbox.setChecked(true);
            yearly_subs_layout.setBackground(ContextCompat.getDrawable(context, R.drawable.card_border));
            yearly_checkbox.setButtonTintList(ContextCompat.getColorStateList(context, R.color.theme_color));
        } else {
            yearly_checkbox.setChecked(false);
            yearly_subs_layout.setBackground(null);
            yearly_checkbox.setButtonTintList(ContextCompat.getColorStateList(context, R.color.gray_light));
        }
    }

    // Billing Code
    private void InitializeBilling() {
        // The loader shown here stays visible until showProducts receives product details, and it
        // also stays visible if the billing setup never reports OK.
        try {
            loader.setVisibility(View.VISIBLE);
            // The purchases listener receives the outcome of launchBillingFlow and hands each
            // returned purchase to verifySubPurchase, which ignores any purchase not yet in the
            // PURCHASED state.
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (Purchase purchase : list) {
                        verifySubPurchase(purchase);
                    }
                }
            }).build();
            establishConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queries the user's owned subscriptions and sets the matching Prefs flag for each PURCHASED
     * product id; it only ever sets flags to true and never clears them.
     */
    void FetchingPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                (billingResult, list) -> {

                    Util.LOG("FetchingPurchases: ", "" + list);
                    for (Purchase purchase : list) {
                        // Pending or other non-completed purchases are skipped, so only completed
                        // ones affect the flags.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        for (String productId : purchase.getProducts()) {
                            Util.LOG("ID: ", "" + productId);

                            if (productId.equalsIgnoreCase("xone_monthly")) {
                                Util.LOG("PACK: ", " ------ Monthly ------ ");
                                prefs.SetMonthlyPack(true);
                            }

                            if (productId.equalsIgnoreCase("xone_annually")) {
                                Util.LOG("PACK: ", " ------ Yearly ------ ");
                                prefs.SetYearlyPack(true);
                            }
                        }
                    }
                }
        );
    }

    /**
     * On a successful setup the product list is loaded; a disconnect calls this method again at
     * once with a new listener, and a setup that ends with a non-OK code leaves the products
     * unloaded.
     */
    void establishConnection() {
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        showProducts();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    establishConnection();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests details for the two subscription ids in one query; the callback replaces the list
     * with whatever Play returns, without checking the response code.
     */
    void showProducts() {
        try {
            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("xone_monthly")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("xone_annually")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetails) -> {
                productDetailsList.clear();
                productDetailsList.addAll(productDetails);

                loader.setVisibility(View.INVISIBLE);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the offer token of the first subscription offer on the product; if the product has no
     * offers, the get(0) call throws, the exception is caught and no purchase screen opens.
     */
    void launchPurchaseFlow(ProductDetails p) {
        try {
            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(p)
                                    .setOfferToken(p.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // The returned result only reports whether the flow started; the purchase itself
            // arrives later through the purchases listener of the client currently held in
            // billingClient.
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks up purchases that completed while the activity was away or whose acknowledgement did
     * not succeed; only PURCHASED, unacknowledged ones are passed on, so purchases that were
     * already acknowledged are not sent to the backend again from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    (billingResult, list) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            for (Purchase purchase : list) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                    verifySubPurchase(purchase);
                                }
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //VERIFY PURCHASE
    void verifySubPurchase(Purchase p) {
        // Pending purchases return here without acknowledgement; once they reach PURCHASED they
        // are still unacknowledged, so the query in onResume can hand them back to this method.
        try {
            Util.LOG("SUB", "Verifying subscription");
            if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                return;
            }
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(p.getPurchaseToken())
                            .build();
            // The backend is told about a purchase only after Play accepts the acknowledgement; if
            // acknowledgement fails the purchase stays unacknowledged and a later onResume retries
            // the whole path.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    UpdateSubscription(p);
                    Util.LOG("TOKEN: ", p.getPurchaseToken());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops over every product id in the purchase, copies its order id, time and token plus the
     * app's own package name into the shared fields, and activates the backend plan that matches
     * the id; ids other than the two known ones are ignored.
     */
    private void UpdateSubscription(Purchase p) {
        for (String productId : p.getProducts()) {
            Util.LOG("ID: ", "" + productId);

            if (productId.equalsIgnoreCase("xone_monthly")) {
                Util.LOG("PACK: ", " ------ Monthly ------ ");

                orderId = p.getOrderId();
                packageName = getApplicationContext().getPackageName();
                _productId = productId;
                purchaseTime = p.getPurchaseTime();
                purchaseToken = p.getPurchaseToken();

                // If the plan catalogue has not loaded, monthlyPack is null and ActivatePlan
                // throws on subscription.getId(); that exception is caught there, so nothing is
                // sent for this purchase.
                ActivatePlan(monthlyPack);
            }

            if (productId.equalsIgnoreCase("xone_annually")) {
                Util.LOG("PACK: ", " ------ Yearly ------ ");
                orderId = p.getOrderId();
                packageName = getApplicationContext().getPackageName();
                _productId = productId;
                purchaseTime = p.getPurchaseTime();
                purchaseToken = p.getPurchaseToken();

                ActivatePlan(annualPack);
            }
        }
    }

    /**
     * After two seconds the activity finishes and relaunches itself with the same intent, so the
     * new instance refetches the catalogue and the user's plans and shows the new state.
     */
    private void goBack() {
        handler.postDelayed(() -> {
            finish();
            // refreshCurrentActivity
            startActivity(getIntent());
        }, 2000);
    }

    /**
     * Builds a separate client whose purchases listener does nothing and stores it in
     * billingClient, so later launchBillingFlow results and onDestroy's endConnection use this
     * client from then on.
     */
    void restorePurchases() {
        BillingClient finalBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((billingResult, list) -> {
        }).build();

        billingClient = finalBillingClient;
        finalBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    finalBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            (billingResult1, list) -> {
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                    // Any non-empty list shows the "restored" message even when
                                    // none of its purchases are PURCHASED; restored purchases go
                                    // to UpdateSubscription without acknowledgement, so each one
                                    // is posted to the backend again and can show its own success
                                    // dialog.
                                    if (list.size() > 0) {
                                        showSnackBar(restore_purchase_button, "Successfully restored");
                                        for (Purchase purchase : list) {
                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                UpdateSubscription(purchase);
                                            }
                                        }
                                    } else {
                                        // An empty result clears both paid flags in Prefs; a
                                        // non-OK result changes neither the flags nor the UI.
                                        showSnackBar(restore_purchase_button, "Oops, No purchase found.");

                                        prefs.SetMonthlyPack(false);
                                        prefs.SetYearlyPack(false);
                                    }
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

    public void showSnackBar(@NonNull View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Requires the Firebase user captured in onCreate; without one it shows the login prompt, and
     * with one it launches the purchase for the monthly product if its details have already
     * loaded, otherwise nothing happens.
     */
    public void SelectMonthlyPlan(View view) {
        try {
            if(user != null) {
                for (ProductDetails p : productDetailsList) {
                    if (p.getProductId().equals("xone_monthly")) {
                        List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = p.getSubscriptionOfferDetails();

                        launchPurchaseFlow(p);
                    }
                }
            } else {
                ShowLoginAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the monthly plan, but matching the annual product id.
     */
    public void SelectYearlyPlan(View view) {
        try {
            if(user != null) {
                for (ProductDetails p : productDetailsList) {
                    if (p.getProductId().equals("xone_annually")) {
                        List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = p.getSubscriptionOfferDetails();

                        launchPurchaseFlow(p);
                    }
                }
            } else {
                ShowLoginAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The free plan bypasses Play and has no signed-in check; after two seconds it builds a
     * transaction from the backend plan, with the plan id as order id and the plan id followed by
     * the package name as token. For example, a plan id of 42 gives the token "42com.pelvera.ai"
     * when that is the app's package name.
     */
    public void SelectFreePlan(View view) {
        try {
            handler.postDelayed(() -> {
                if(freePack != null && freePack.getId() != null) {
                    orderId = freePack.getId();
                    packageName = getApplicationContext().getPackageName();
                    _productId = "xone_free";
                    purchaseTime = System.currentTimeMillis();
                    purchaseToken = freePack.getId() + packageName;

                    ActivatePlan(freePack);
                } else {
                    Toast.makeText(context, "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable prompt with a transparent window so the inflated layout's own background
     * shows; choosing to log in clears the task, starts XOneLogin and finishes this activity,
     * while Cancel only dismisses the prompt.
     */
    private void ShowLoginAlert() {
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(alertLayout);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title_txt = alertLayout.findViewById(R.id.alert_title);
        title_txt.setText("Login Alert!");

        TextView desc_txt = alertLayout.findViewById(R.id.alert_description);
        desc_txt.setText("Please login to perform this action!");

        CardView continue_button = alertLayout.findViewById(R.id.continue_button);
        TextView continue_button_text = alertLayout.findViewById(R.id.continue_button_txt);
        continue_button_text.setText("Login Now");

        continue_button.setOnClickListener(v -> {
            alertDialog.dismiss();

            Intent intent = new Intent(SubscriptionsActivity.this, XOneLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            finish();
        });

        CardView cancel_button = alertLayout.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Switches a plan card between owned (dark, disabled, banner shown) and purchasable (theme
     * color, enabled, banner hidden).
     */
    public void UpdateSubscribedButton(boolean status, CardView button, LinearLayout subBanner) {
        if (status) {
            button.setCardBackgroundColor(ContextCompat.getColor(context, R.color.card_bg_dark));
            button.setEnabled(false);
            button.setClickable(false);
            subBanner.setVisibility(View.VISIBLE);
        } else {
            button.setCardBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
            button.setEnabled(true);
            button.setClickable(true);
            subBanner.setVisibility(View.GONE);
        }
    }

    public void OnClickBack(View view) {
        GoToPreviousPage();
    }

    /**
     * super is not called, so GoToPreviousPage is the only exit on back, and the slide transition
     * applies to both the back key and the on-screen back control.
     */
    @Override
    public void onBackPressed() {
        GoToPreviousPage();
    }

    private void GoToPreviousPage() {
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /********************************************************************************/
    /************* SUBSCRIPTION API INTEGRATION *****************************************/
    /********************************************************************************/

    public void InitUserDetails() {
        // deviceId and idToken must be set before the two requests below because both send them;
        // the requests run concurrently, and neither waits for the other to finish.
        deviceId = Util.getDeviceId(getContentResolver());
        idToken = prefs.getString("ID_TOKEN", null);
        GetAllSubscriptions();
        GetUserSubscriptions();
    }

    /**
     * Runs the request on a new thread and handles the result on the main thread; each catalogue
     * entry is matched to a plan field by case-insensitive name, a later entry with the same name
     * overwrites an earlier one, and entries with other names are ignored.
     */
    public void GetAllSubscriptions() {
        try {
            RestClient.getInstance().GetAllSubscriptions(idToken, deviceId).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // The JsonElement is turned back into JSON text so Gson can
                                    // parse it as a list of SubscriptionX; a null body throws
                                    // here, and the empty catch drops it.
                                    String resp = response.body().toString();
                                    ArrayList<SubscriptionX> list = new Gson().fromJson(resp, new TypeToken<ArrayList<SubscriptionX>>() {
                                    }.getType());

                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getName().equalsIgnoreCase("Forever Free")) {
                                            freePack = list.get(i);
                                            Util.LOG("FREE-PACK-ID ", freePack.getId() + " " + freePack.getName());
                                        } else if (list.get(i).getName().equalsIgnoreCase("Annual Premium")) {
                                            annualPack = list.get(i);
                                            Util.LOG("ANNUAL-PACK-ID ", annualPack.getId() + " " + annualPack.getName());
                                        } else if (list.get(i).getName().equalsIgnoreCase("Monthly Premium")) {
                                            monthlyPack = list.get(i);
                                            Util.LOG("MONTHLY-PACK-ID ", monthlyPack.getId() + " " + monthlyPack.getName());
                                        }
                                    }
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
     * The global loader is dismissed in both onNext and onError; in onNext it is dismissed before
     * the success check, so an unsuccessful response also hides it.
     */
    public void GetUserSubscriptions() {
        try {
            Util.showLoader(activity, "loading..");
            RestClient.getInstance().GetUserSubscription(idToken, deviceId).subscribeOn(Schedulers.newThread())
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
                                    String resp = response.body().toString();
                                    Util.LOG("Subs_List", "" + resp);
                                    ArrayList<MySubscription> list = new Gson().fromJson(resp, new TypeToken<ArrayList<MySubscription>>() {
                                    }.getType());


                                    // Inactive items, and items whose active value is null, change
                                    // nothing. Each active item sets one paid flag and clears the
                                    // other: with active items [Monthly Premium, Annual Premium],
                                    // the first sets monthly true and yearly false, the second
                                    // sets monthly false and yearly true, and the UI ends showing
                                    // the yearly card as subscribed.
                                    for (MySubscription item : list) {
                                        if (item.getActive() != null && item.getActive()) {
                                            Util.LOG("SUB: ", "" + item.getSubscription().getName());

                                            if (item.getSubscription().getName().equalsIgnoreCase("Monthly Premium")) {
                                                prefs.SetMonthlyPack(true);
                                                UpdateSubscribedUI(0);
                                                // This log reads monthlyPack; if the catalogue
                                                // request has not finished, the NullPointerException
                                                // is swallowed by the empty catch and every later
                                                // item is skipped, though the flag and UI updates
                                                // above it have already run.
                                                Util.LOG("MONTHLY-PACK-ID ", monthlyPack.getId() + " " + monthlyPack.getName());
                                            } else {
                                                prefs.SetMonthlyPack(false);
                                            }

                                            if (item.getSubscription().getName().equalsIgnoreCase("Annual Premium")) {
                                                prefs.SetYearlyPack(true);
                                                UpdateSubscribedUI(1);
                                                Util.LOG("ANNUAL-PACK-ID ", annualPack.getId() + " " + annualPack.getName());
                                            } else {
                                                prefs.SetYearlyPack(false);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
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
        }
    }

    public void ActivatePlan(SubscriptionX subscription) {
        try {
            // The five shared fields are read at this moment, so they must already hold the values
            // for this subscription; a null subscription throws on getId() and is caught below.
            TransactionDetails transactionDetails = new TransactionDetails(orderId, packageName, _productId, purchaseTime, purchaseToken);
            RestClient.getInstance().BuySubscription(idToken, deviceId, subscription.getId(), transactionDetails).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    Util.LOG("LOG:", "" + response.body());

                                    // The Prefs flag is chosen from the backend plan name, not the
                                    // Play product id; the success dialog is shown for any
                                    // successful response, even when the name matches none of the
                                    // three plans.
                                    if (subscription.getName().equalsIgnoreCase("Forever Free")) {
                                        Util.LOG("FREE-PACK-ID ", freePack.getId() + " " + freePack.getName());
                                        prefs.SetFreePack(true);
                                    } else if (subscription.getName().equalsIgnoreCase("Annual Premium")) {
                                        Util.LOG("ANNUAL-PACK-ID ", annualPack.getId() + " " + annualPack.getName());
                                        prefs.SetYearlyPack(true);
                                    } else if (subscription.getName().equalsIgnoreCase("Monthly Premium")) {
                                        Util.LOG("MONTHLY-PACK-ID ", monthlyPack.getId() + " " + monthlyPack.getName());
                                        prefs.SetMonthlyPack(true);
                                    }


                                    ShowPurchaseSuccessDialog(subscription.getName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed request is ignored, so the user sees no dialog and no flag
                        // changes.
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
     * Sends the id with the token only, without the device id, and only logs the response body; no
     * flag or view is changed here.
     */
    public void CancelSubscription(String id) {
        try {
            RestClient.getInstance().CancelSubscription(idToken, id).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response<JsonElement>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<JsonElement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    Util.LOG("LOG:", "" + response.body());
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
     * The dialog cannot be cancelled and its Cancel button is hidden, so Continue is the only way
     * out, and Continue triggers goBack's delayed restart.
     */
    private void ShowPurchaseSuccessDialog(String subType) {
        try {
            View alertLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // this is set the view from XML inside AlertDialog
            builder.setView(alertLayout);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView title_txt = alertLayout.findViewById(R.id.alert_title);
            title_txt.setText("Subscription Update");

            TextView desc_txt = alertLayout.findViewById(R.id.alert_description);
            desc_txt.setText("Congratulations! Your are subscribed to " + subType + " pack.");

            CardView continue_button = alertLayout.findViewById(R.id.continue_button);
            TextView continue_button_text = alertLayout.findViewById(R.id.continue_button_txt);
            continue_button_text.setText("Continue");

            continue_button.setOnClickListener(v -> {
                alertDialog.dismiss();

                goBack();
            });

            CardView cancel_button = alertLayout.findViewById(R.id.cancel_button);
            cancel_button.setVisibility(View.GONE);

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the connection of whichever client is currently stored, which after
        // restorePurchases is the restore client rather than the one built in InitializeBilling.
        billingClient.endConnection();
    }

    /**
     * Shows the subscription information dialog; it cannot be cancelled, so its Continue button is
     * the only way to close it.
     */
    public void OpenCancelAnytimeInstruction(View view) {
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_subscription_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // this is set the view from XML inside AlertDialog
        builder.setView(alertLayout);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CardView continue_button = alertLayout.findViewById(R.id.continue_button);
        continue_button.setOnClickListener(v -> alertDialog.dismiss());

        alertDialog.show();
    }

    private void VerifyPurchases() {}
}
