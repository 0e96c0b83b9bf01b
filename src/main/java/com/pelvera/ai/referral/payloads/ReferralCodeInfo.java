/*
 * Gson model for referral code data: the code plus six counters split by direction (referredBy or
 * referredTo) and action (download, clean up, create). Each field is bound to the JSON key of the
 * same name by @SerializedName. The getters and setters only read and write those fields, with no
 * checks.
 */
package com.pelvera.ai.referral.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralCodeInfo {


    @SerializedName("referralCode")
    @Expose
    private String referralCode;

    /**
     * The counters are boxed Integer, so a key missing from the JSON leaves the field null rather
     * than 0; callers unboxing into int need a null check first.
     */
    @SerializedName("referredByDownloadCount")
    @Expose
    private Integer referredByDownloadCount;


    @SerializedName("referredByCleanUpCount")
    @Expose
    private Integer referredByCleanUpCount;

    @SerializedName("referredByCreateCount")
    @Expose
    private Integer referredByCreateCount;

    @SerializedName("referredToDownloadCount")
    @Expose
    private Integer referredToDownloadCount;


    @SerializedName("referredToCleanUpCount")
    @Expose
    private Integer referredToCleanUpCount;

    @SerializedName("referredToCreateCount")
    @Expose
    private Integer referredToCreateCount;

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public Integer getReferredByDownloadCount() {
        return referredByDownloadCount;
    }

    public void setReferredByDownloadCount(Integer referredByDownloadCount) {
        this.referredByDownloadCount = referredByDownloadCount;
    }

    public Integer getReferredByCleanUpCount() {
        return referredByCleanUpCount;
    }

    public void setReferredByCleanUpCount(Integer referredByCleanUpCount) {
        this.referredByCleanUpCount = referredByCleanUpCount;
    }

    public Integer getReferredByCreateCount() {
        return referredByCreateCount;
    }

    public void setReferredByCreateCount(Integer referredByCreateCount) {
        this.referredByCreateCount = referredByCreateCount;
    }

    public Integer getReferredToDownloadCount() {
        return referredToDownloadCount;
    }

    public void setReferredToDownloadCount(Integer referredToDownloadCount) {
        this.referredToDownloadCount = referredToDownloadCount;
    }

    public Integer getReferredToCleanUpCount() {
        return referredToCleanUpCount;
    }

    public void setReferredToCleanUpCount(Integer referredToCleanUpCount) {
        this.referredToCleanUpCount = referredToCleanUpCount;
    }

    public Integer getReferredToCreateCount() {
        return referredToCreateCount;
    }

    public void setReferredToCreateCount(Integer referredToCreateCount) {
        this.referredToCreateCount = referredToCreateCount;
    }


}
