package com.pelvera.ai.models.subscriptions;

/**
 * The purchase that activated a subscription, as stored by the server. The same store purchase record as the
 * one the buy calls send.
 */
public class TransactionDetails extends com.pelvera.ai.pricing.pojoClasses.purchasemodel.TransactionDetails {

    public TransactionDetails() {
        super(null, null, null, null, null);
    }
}
