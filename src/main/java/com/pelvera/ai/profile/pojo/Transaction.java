/*
 * Holds one marketplace transaction as Gson maps it from JSON, with the payment state nested as
 * its own object under transactionStatus. Every field is a nullable reference, so a missing key
 * leaves null, and a missing transactionStatus object means getTransactionStatus() must be checked
 * before reading its status.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One marketplace transaction of the signed-in user.
 */
public class Transaction {
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * "SELL" for a sale; anything else is a purchase.
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Boxed Double: null when the key is absent, so unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("date")
    @Expose
    private Date date;
    /**
     * Gson fills the static nested class from the inner object, which needs no enclosing
     * Transaction instance.
     */
    @SerializedName("transactionStatus")
    @Expose
    private TransactionStatus transactionStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * Payment state of a transaction.
     */
    public static class TransactionStatus {
        /**
         * "SUCCESSFULL" (sic) for a completed payment.
         */
        @SerializedName("status")
        @Expose
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
