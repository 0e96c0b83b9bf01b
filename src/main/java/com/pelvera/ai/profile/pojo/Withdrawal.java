/*
 * Describes one payout request as Gson reads it: the amount, a status string, the request date and
 * the bank account the money goes to. The class holds no logic, and status is free text, so code
 * that checks it must compare exact strings and handle values it does not know.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One payout request.
 */
public class Withdrawal {
    @SerializedName("amountForPayout")
    @Expose
    private Double amountForPayout;
    /**
     * For example "INITIATED".
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Parsed with the Gson instance's date format; a date string in another format makes
     * deserialization fail.
     */
    @SerializedName("requestedDate")
    @Expose
    private Date requestedDate;
    @SerializedName("bankAccountName")
    @Expose
    private String bankAccountName;
    /**
     * Kept as a String so leading zeros survive; it is shown as received, with no masking here.
     */
    @SerializedName("bankAccountNumber")
    @Expose
    private String bankAccountNumber;

    /**
     * Null when the key is missing, so unboxing it before a check throws.
     */
    public Double getAmountForPayout() {
        return amountForPayout;
    }

    public void setAmountForPayout(Double amountForPayout) {
        this.amountForPayout = amountForPayout;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(Date requestedDate) {
        this.requestedDate = requestedDate;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }
}
