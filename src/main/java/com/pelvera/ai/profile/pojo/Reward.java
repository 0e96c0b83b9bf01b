/*
 * Describes one reward tile. Gson fills it from JSON, and its two flags and day count decide how
 * the tile is shown. The flags are wrappers, so a missing key leaves them null, and unboxing a
 * null flag in an if statement throws a NullPointerException; compare with Boolean.TRUE instead.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One daily reward. RewardsAdapter sets claimed after a successful claim.
 */
public class Reward {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    /**
     * Day on which a locked reward unlocks.
     */
    @SerializedName("days")
    @Expose
    private Integer days;
    @SerializedName("locked")
    @Expose
    private Boolean locked;
    /**
     * Setting claimed through the setter changes only this in-memory object; a later fetch
     * replaces it with whatever the JSON carries.
     */
    @SerializedName("claimed")
    @Expose
    private Boolean claimed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Boolean getClaimed() {
        return claimed;
    }

    public void setClaimed(Boolean claimed) {
        this.claimed = claimed;
    }
}
