/*
 * Holds one subscription record read from JSON through Gson: an active flag, a date, the plan as
 * SubscriptionX and its transaction details, each bound to a JSON key by @SerializedName and read
 * or replaced through plain getters and setters.
 */
package com.pelvera.ai.models.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MySubscription {

/**
 * The Boolean is boxed and stays null when the key is absent, so callers must not unbox
 * getActive() without a null check.
 */
@SerializedName("isActive")
@Expose
private Boolean isActive;
@SerializedName("date")
@Expose
private Date date;
@SerializedName("subscription")
@Expose
private SubscriptionX subscription;
@SerializedName("transactionDetails")
@Expose
private TransactionDetails transactionDetails;

public Boolean getActive() {
return isActive;
}

public void setActive(Boolean isActive) {
this.isActive = isActive;
}

public Date getDate() {
return date;
}

public void setDate(Date date) {
this.date = date;
}

public SubscriptionX getSubscription() {
return subscription;
}

public void setSubscription(SubscriptionX subscription) {
this.subscription = subscription;
}

public TransactionDetails getTransactionDetails() {
return transactionDetails;
}

public void setTransactionDetails(TransactionDetails transactionDetails) {
this.transactionDetails = transactionDetails;
}

}
