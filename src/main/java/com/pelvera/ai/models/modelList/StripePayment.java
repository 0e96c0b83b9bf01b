/*
 * Holds a payment id and a status as strings read by Gson from "paymentId" and "status"; toString
 * joins them for logging.
 */
package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A payment recorded for a custom model. Its presence alone marks the model as paid.
 */
public class StripePayment {

    @SerializedName("paymentId")
    @Expose
    private String paymentId;
    /**
     * Stored unchecked as the server's text; this class gives no meaning to its values.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "StripePayment{" +
                "paymentId='" + paymentId + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
