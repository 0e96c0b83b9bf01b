/*
 * Maps one referral entry from JSON through Gson, using the same three keys and types as
 * Subscription in this package; the JSON key subscription is bound to the field
 * subscriptionDetails.
 */
package com.pelvera.ai.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Referral {

/**
 * The Date is parsed with the date format the Gson instance is configured for, and a string in any
 * other format makes parsing fail.
 */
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
