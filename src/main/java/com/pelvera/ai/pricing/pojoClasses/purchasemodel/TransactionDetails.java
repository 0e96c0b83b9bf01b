/*
 * Carries one store purchase to the server. The caller fills all five values through the
 * constructor, and Gson writes each under its @SerializedName key. The constructor and setters
 * never validate, so the server gets whatever the caller collected from the store. Setters let a
 * caller adjust a value after construction and before the body is sent.
 */
package com.pelvera.ai.pricing.pojoClasses.purchasemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Store purchase details sent as the body of the buy calls. Arguments follow the field order.
 */
public class TransactionDetails {

    @SerializedName("orderId")
    @Expose
    private String orderId;
    @SerializedName("packageName")
    @Expose
    private String packageName;
    @SerializedName("productId")
    @Expose
    private String productId;
    /**
     * Milliseconds since the epoch.
     */
    @SerializedName("purchaseTime")
    @Expose
    private Long purchaseTime;
    @SerializedName("purchaseToken")
    @Expose
    private String purchaseToken;

    /**
     * Each argument is stored as given, with no null check, so a null goes out either as a missing
     * key or as an explicit null, depending on the Gson settings. Swapping two of the String ids
     * still compiles but swaps them on the wire.
     */
    public TransactionDetails(String orderId, String packageName, String productId, Long purchaseTime, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
