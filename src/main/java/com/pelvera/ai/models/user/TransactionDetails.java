package com.pelvera.ai.models.user;

/**
 * The purchase behind a subscription or referral entry. The same store purchase record as the
 * one the buy calls send.
 */
public class TransactionDetails extends com.pelvera.ai.pricing.pojoClasses.purchasemodel.TransactionDetails {

    public TransactionDetails() {
        super(null, null, null, null, null);
    }
}
