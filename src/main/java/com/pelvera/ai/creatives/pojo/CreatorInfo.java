package com.pelvera.ai.creatives.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Creator application state carried in UserProfile.creatorInfo; null for users who never
 * applied.
 */
public class CreatorInfo {
    @SerializedName("verified")
    @Expose
    private Boolean verified;
    /**
     * For example "PENDING" while the creator application waits for review.
     */
    @SerializedName("approvalStatus")
    @Expose
    private String approvalStatus;

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }
}
