/*
 * Describes a subscription plan as Gson parses it from JSON: pricing, usage allowances, feature
 * flags, plan type and the nested XEdits counts. Gson fills the fields by their @SerializedName
 * keys, and the getters and setters only read and replace them, with no checks or derived values.
 */
package com.pelvera.ai.models.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionX {

@SerializedName("id")
@Expose
private String id;
@SerializedName("name")
@Expose
private String name;
/**
 * price and offerPrice are boxed Doubles, so either one is null when the JSON omits it; compare or
 * subtract them only after a null check.
 */
@SerializedName("price")
@Expose
private Double price;
@SerializedName("offerPrice")
@Expose
private Double offerPrice;
/**
 * The allowance counts below are boxed Integers with no range checks, so a missing key gives null
 * and a negative number is kept as sent.
 */
@SerializedName("scansAvailable")
@Expose
private Integer scansAvailable;
@SerializedName("downloadsAvailable")
@Expose
private Integer downloadsAvailable;
/**
 * The null initializer means an absent exportsAvailable key leaves the list null rather than
 * empty, so code that iterates it needs a null guard.
 */
@SerializedName("exportsAvailable")
@Expose
private List<ExportsAvailable> exportsAvailable = null;
@SerializedName("isDesktopModeEnabled")
@Expose
private Boolean isDesktopModeEnabled;
@SerializedName("isCloudExportEnabled")
@Expose
private Boolean isCloudExportEnabled;
@SerializedName("numberOfFrames")
@Expose
private Integer numberOfFrames;
@SerializedName("planType")
@Expose
private String planType;
@SerializedName("premiumAssestsAccessibleCount")
@Expose
private Integer premiumAssestsAccessibleCount;
@SerializedName("xEdits")
@Expose
private XEdits xEdits;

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

public Double getPrice() {
return price;
}

public void setPrice(Double price) {
this.price = price;
}

public Double getOfferPrice() {
return offerPrice;
}

public void setOfferPrice(Double offerPrice) {
this.offerPrice = offerPrice;
}

public Integer getScansAvailable() {
return scansAvailable;
}

public void setScansAvailable(Integer scansAvailable) {
this.scansAvailable = scansAvailable;
}

public Integer getDownloadsAvailable() {
return downloadsAvailable;
}

public void setDownloadsAvailable(Integer downloadsAvailable) {
this.downloadsAvailable = downloadsAvailable;
}

public List<ExportsAvailable> getExportsAvailable() {
return exportsAvailable;
}

public void setExportsAvailable(List<ExportsAvailable> exportsAvailable) {
this.exportsAvailable = exportsAvailable;
}

public Boolean getIsDesktopModeEnabled() {
return isDesktopModeEnabled;
}

public void setIsDesktopModeEnabled(Boolean isDesktopModeEnabled) {
this.isDesktopModeEnabled = isDesktopModeEnabled;
}

public Boolean getIsCloudExportEnabled() {
return isCloudExportEnabled;
}

public void setIsCloudExportEnabled(Boolean isCloudExportEnabled) {
this.isCloudExportEnabled = isCloudExportEnabled;
}

public Integer getNumberOfFrames() {
return numberOfFrames;
}

public void setNumberOfFrames(Integer numberOfFrames) {
this.numberOfFrames = numberOfFrames;
}

public String getPlanType() {
return planType;
}

public void setPlanType(String planType) {
this.planType = planType;
}

public Integer getPremiumAssestsAccessibleCount() {
return premiumAssestsAccessibleCount;
}

public void setPremiumAssestsAccessibleCount(Integer premiumAssestsAccessibleCount) {
this.premiumAssestsAccessibleCount = premiumAssestsAccessibleCount;
}

/**
 * The accessor names use a lowercase x after get and set, matching the field xEdits, so code that
 * looks for getXEdits will not find them.
 */
public XEdits getxEdits() {
return xEdits;
}

public void setxEdits(XEdits xEdits) {
this.xEdits = xEdits;
}

}
