/*
 * Loads the packs from the server and shows them in a list, while a Play billing connection
 * fetches store details for three product ids. A tap leads to LaunchPackPurchase, which matches
 * the pack to a fetched product by id and starts the billing flow. The billing listener passes
 * each returned purchase to verifyPackPurchase, which consumes completed ones and then calls
 * RecordPack for each matching pack to post it to the server. productDetailsList and
 * pricingPackArrayList are shared by these callbacks and both start empty, so a tap before the
 * store replies finds no product.
 */
package com.pelvera.ai.pricing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvera.ai.R;
import com.pelvera.ai.RestCalls.RestClient;
import com.pelvera.ai.pricing.pojoClasses.pricing.PricingPack;
import com.pelvera.ai.pricing.pojoClasses.purchasemodel.TransactionDetails;
import com.pelvera.ai.utils.Util;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Lists the credit packs; PricingPackAdapter calls the Buy methods when a pack is tapped. A pack
 * is bought through Play billing as a one-time product ("xone_bronze_pack" for "Bronze Pack"),
 * and only a completed, consumed purchase is recorded on the server with BuyPack.
 */
public class PricingActivity extends AppCompatActivity {

    /**
     * Built in InitializeBilling before its connection starts; onDestroy ends that connection.
     */
    private BillingClient billingClient;
    /**
     * Filled by the store's reply in showProducts; while it is empty, LaunchPackPurchase shows the
     * unavailable message.
     */
    private List<ProductDetails> productDetailsList = new ArrayList<>();
    /**
     * Replaced with the server's list in GetAllPacks; verifyPackPurchase looks up bought product
     * ids here, so a purchase consumed before this list loads records nothing.
     */
    private ArrayList<PricingPack> pricingPackArrayList = new ArrayList<>();

    private RecyclerView recyclerView;
    private ProgressBar loader;
    private Activity activity;
    private Context context;
    private FirebaseUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricing);
        activity = this;
        context = this;
        // Read once; a sign-in made after this activity opens is not seen here, and a null user
        // blocks every purchase.
        user = FirebaseAuth.getInstance().getCurrentUser();

        loader = findViewById(R.id.loader);
        recyclerView = findViewById(R.id.pricing_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        // Billing setup and the packs request run at the same time; neither waits for the other.
        InitializeBilling();
        GetAllPacks();
    }

    /**
     * All three Buy methods do the same thing; the product is chosen from the pack's name, not
     * from which method is called.
     */
    public void BuyBronzePack(PricingPack pricingPack) {
        LaunchPackPurchase(pricingPack);
    }

    public void BuySilverPack(PricingPack pricingPack) {
        LaunchPackPurchase(pricingPack);
    }

    public void BuyGoldPack(PricingPack pricingPack) {
        LaunchPackPurchase(pricingPack);
    }

    /** The store's product id of a pack: "Bronze Pack" is sold as "xone_bronze_pack". */
    private static String ProductIdOf(PricingPack pricingPack) {
        // Lower-cases the name and turns each space into an underscore, e.g. "Silver Pack" gives
        // "xone_silver_pack". toLowerCase uses the default locale, and a null name throws
        // NullPointerException.
        return "xone_" + pricingPack.getName().toLowerCase().replace(' ', '_');
    }

    /**
     * Guests are asked to log in, since a pack is recorded against the account's email. The
     * purchase flow starts only for a product the store has listed.
     */
    private void LaunchPackPurchase(PricingPack pricingPack) {
        if (user == null) {
            Toast.makeText(context, "Please login to perform this action!", Toast.LENGTH_SHORT).show();
            return;
        }
        String productId = ProductIdOf(pricingPack);
        // Linear search over the store's products; the first one with an equal id is launched.
        for (ProductDetails p : productDetailsList) {
            if (p.getProductId().equals(productId)) {
                launchPurchaseFlow(p);
                return;
            }
        }
        // Reached when the store details have not arrived yet or when no fetched product has that
        // id.
        Toast.makeText(context, R.string.purchase_unavailable, Toast.LENGTH_SHORT).show();
    }

    // Billing Code
    private void InitializeBilling() {
        // enablePendingPurchases lets the store return pending purchases, and only PURCHASED ones
        // go on in verifyPackPurchase. The listener receives purchase flow results; a result that
        // is not OK, or a null list, is ignored.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    verifyPackPurchase(purchase);
                }
            }
        }).build();
        establishConnection();
    }

    void establishConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Util.LOG("BILLING: ", billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Products are queried only after a successful setup; otherwise the list stays
                    // empty and each tap shows the unavailable message.
                    showProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects at once on each disconnect, with no delay or limit.
                establishConnection();
            }
        });
    }

    void showProducts() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // These ids must equal what ProductIdOf makes from the server's pack names, or that pack
        // cannot be bought.
        for (String name : new String[]{"xone_bronze_pack", "xone_silver_pack", "xone_gold_pack"}) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(name)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        // Replaces the list with whatever details come back, without looking at the response code.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetails) -> {
            productDetailsList.clear();
            productDetailsList.addAll(productDetails);
        });
    }

    void launchPurchaseFlow(ProductDetails p) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(p).build()))
                .build();
        // The result only says whether the flow could start; the purchase itself arrives later at
        // the listener set in InitializeBilling.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        Util.LOG("BILLING: ", "launchBillingFlow " + billingResult.getResponseCode());
    }

    /** A pack can be bought again, so a completed purchase is consumed before it is recorded. */
    void verifyPackPurchase(Purchase p) {
        // Pending and unspecified purchases stop here without being consumed or recorded.
        if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build();
        // Recording waits for a successful consume, so a purchase whose consume fails is not
        // recorded.
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // A purchase may carry several product ids; each is compared with every pack
                // through ProductIdOf, so two packs whose names give the same id would both be
                // recorded.
                for (String productId : p.getProducts()) {
                    for (PricingPack pricingPack : pricingPackArrayList) {
                        if (ProductIdOf(pricingPack).equals(productId)) {
                            RecordPack(pricingPack, p);
                        }
                    }
                }
            }
        });
    }

    private void RecordPack(PricingPack pricingPack, Purchase p) {
        // Bundles the order id, the app's package name, the product id, the purchase time in
        // milliseconds and the purchase token into the record sent to the server.
        TransactionDetails transactionDetails = new TransactionDetails(p.getOrderId(), getApplicationContext().getPackageName(),
                ProductIdOf(pricingPack), p.getPurchaseTime(), p.getPurchaseToken());
        // Uses the email of the user read in onCreate; the request runs on a new thread and its
        // result is handled on the main thread, where the toast can be shown.
        RestClient.getInstance().BuyPack(user.getEmail(), pricingPack.getId(), transactionDetails)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        // Only a success response shows the toast; an error status is logged
                        // nowhere and not shown to the user.
                        if (response.isSuccessful()) {
                            Util.LOG("PACK: ", "" + response.body());
                            Toast.makeText(context, getString(R.string.pack_purchased, pricingPack.getName()), Toast.LENGTH_SHORT).show();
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
    }

    private void GetAllPacks() {
        // Stays visible until the first response or error arrives.
        loader.setVisibility(View.VISIBLE);
        RestClient.getInstance().GetAllPacks()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<JsonElement>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<JsonElement> response) {
                        loader.setVisibility(View.GONE);
                        try {
                            if (response.isSuccessful()) {
                                // The parsed body is turned back into text and then read into
                                // PricingPack objects; a null body or bad JSON throws and is
                                // caught below, so the list and adapter stay as they were.
                                String jsondata = response.body().toString();
                                Util.LOG("PACKS: ", jsondata);
                                // Assigns a new list to the field, so the adapter made next holds
                                // the same list that verifyPackPurchase searches.
                                pricingPackArrayList = new Gson().fromJson(jsondata, new TypeToken<ArrayList<PricingPack>>() {
                                }.getType());
                                // A new adapter is set on each success; it is given the activity
                                // so that it can call the Buy methods.
                                recyclerView.setAdapter(new PricingPackAdapter(pricingPackArrayList, activity));
                            }
                        } catch (Exception e) {
                            Util.LOG("error:", e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Util.LOG("OnError:", e.getLocalizedMessage());
                        loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void OnClickBack(View view) {
        GoToPreviousPage();
    }

    @Override
    public void onBackPressed() {
        // The system back press and the on-screen back button share one exit path with the same
        // animation.
        GoToPreviousPage();
    }

    private void GoToPreviousPage() {
        // overridePendingTransition follows finish so that leaving uses the slide animations
        // instead of the default transition.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the billing connection opened in InitializeBilling when the activity is
        // destroyed.
        billingClient.endConnection();
    }
}
