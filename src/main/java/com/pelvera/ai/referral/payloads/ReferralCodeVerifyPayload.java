/*
 * Gson model with the same six referral counters as ReferralCodeInfo, identified by id and name
 * instead of a referral code. Fields map to identically named JSON keys through @SerializedName
 * and all are marked @Expose. The accessors hold no logic, so a Java field can be renamed only
 * while its annotation keeps the key.
 */
package com.pelvera.ai.referral.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralCodeVerifyPayload {
  /**
   * Gson fills id and name as received and leaves them null when the key is absent.
   */
  @SerializedName("id")
  @Expose
  private String id;

  @SerializedName("name")
  @Expose
  private String name;

  /**
   * Counters are Integer, not int, so absent keys give null. The counter keys match
   * ReferralCodeInfo's, so the same JSON counter block parses into either class.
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

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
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
