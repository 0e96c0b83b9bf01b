/*
 * Maps one entry of the subscriptions array in UserDetails, which Gson reads from the date,
 * subscription and transactionDetails keys and exposes through plain getters and setters.
 */
package com.pelvera.ai.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Subscription {

@SerializedName("date")
@Expose
private Date date;
@SerializedName("subscription")
@Expose
private SubscriptionDetails subscriptionDetails;
@SerializedName("transactionDetails")
@Expose
private TransactionDetails transactionDetails;

public Date getDate() {
return date;
}

public void setDate(Date date) {
this.date = date;
}

public SubscriptionDetails getSubscriptionDetails() {
return subscriptionDetails;
}

public void setSubscriptionDetails(SubscriptionDetails subscriptionDetails) {
this.subscriptionDetails = subscriptionDetails;
}

public TransactionDetails getTransactionDetails() {
return transactionDetails;
}

public void setTransactionDetails(TransactionDetails transactionDetails) {
this.transactionDetails = transactionDetails;
}

}
