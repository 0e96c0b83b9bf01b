/*
 * Gson data holder for a purchase request, carrying an app type, an email, a purchase option and a
 * TransactionDetails object under the JSON keys named in its SerializedName annotations. The
 * Expose marks let a Gson instance built with excludeFieldsWithoutExposeAnnotation still read and
 * write all four fields.
 */
package com.pelvera.ai.pricing.pojoClasses.purchasemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScanLimit {

    @SerializedName("appType")
    @Expose
    private String appType;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("purchaseOption")
    @Expose
    private String purchaseOption;
    @SerializedName("transactionDetails")
    @Expose
    private TransactionDetails transactionDetails;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPurchaseOption() {
        return purchaseOption;
    }

    public void setPurchaseOption(String purchaseOption) {
        this.purchaseOption = purchaseOption;
    }

    public TransactionDetails getTransactionDetails() {
        return transactionDetails;
    }

    public void setTransactionDetails(TransactionDetails transactionDetails) {
        this.transactionDetails = transactionDetails;
    }

    /**
     * Sets all four fields at once; the setters allow any of them to be replaced afterwards.
     */
    public ScanLimit(String appType, String email, String purchaseOption, TransactionDetails transactionDetails) {
        this.appType = appType;
        this.email = email;
        this.purchaseOption = purchaseOption;
        this.transactionDetails = transactionDetails;
    }
}
