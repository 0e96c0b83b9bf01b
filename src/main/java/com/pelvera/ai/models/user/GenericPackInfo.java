/*
 * Holds a dated pack entry that Gson parses from the same date, subscription and
 * transactionDetails keys that Subscription and Referral use, plus a packType string.
 */
package com.pelvera.ai.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GenericPackInfo {

@SerializedName("date")
@Expose
private Date date;
@SerializedName("subscription")
@Expose
private SubscriptionDetails subscriptionDetails;
@SerializedName("transactionDetails")
@Expose
private TransactionDetails transactionDetails;

private String packType;

public String getPackType() {
return packType;
}

public void setPackType(String packType) {
this.packType = packType;
}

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
