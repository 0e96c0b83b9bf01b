/*
 * Holds one credit pack as Gson maps it from JSON, with each field bound to the key in its
 * @SerializedName. Renaming a Java field leaves the wire format alone, but changing an annotation
 * string breaks it. The class has no logic, so callers read the getters and must check each
 * wrapper value for null before unboxing.
 */
package com.pelvera.ai.pricing.pojoClasses.pricing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One credit pack. The counts are wrappers and stay null when their keys are missing.
 */
public class PricingPack {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Kept as a Double, so a JSON price such as 4.99 arrives as a binary approximation; round it
     * for display rather than comparing it for equality.
     */
    @SerializedName("price")
    @Expose
    private Double price;
    /**
     * A negative count means unlimited.
     */
    @SerializedName("downloadCount")
    @Expose
    private Integer downloadCount;
    /**
     * A negative count means unlimited.
     */
    @SerializedName("cleanupCount")
    @Expose
    private Integer cleanupCount;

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

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public Integer getCleanupCount() {
        return cleanupCount;
    }

    public void setCleanupCount(Integer cleanupCount) {
        this.cleanupCount = cleanupCount;
    }
}
