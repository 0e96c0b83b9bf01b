/*
 * Holds a plan's id, name, price and type as read by Gson; each field is null when its key is
 * missing.
 */
package com.pelvera.ai.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The plan nested under the "subscription" key of Subscription, Referral and GenericPackInfo.
 */
public class SubscriptionDetails {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A Double, so a price such as 4.99 may not be held exactly in binary; a missing price is
     * null, not 0.0.
     */
    @SerializedName("price")
    @Expose
    private Double price;
    /**
     * Kept as the server's text; no set of plan types is checked here.
     */
    @SerializedName("planType")
    @Expose
    private String planType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }
}
