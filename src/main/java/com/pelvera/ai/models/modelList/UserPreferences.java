/*
 * Holds four on/off preferences read from a nested JSON object of a model record, with each flag
 * bound to its key by @SerializedName. All are Boolean, so an absent key stays null and must be
 * checked before unboxing.
 */
package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPreferences {

    @SerializedName("is3dRequired")
    @Expose
    private Boolean is3dRequired;
    @SerializedName("isArViewRequired")
    @Expose
    private Boolean isArViewRequired;
    @SerializedName("isVideoRequired")
    @Expose
    private Boolean isVideoRequired;
    @SerializedName("isAutomateBuildType")
    @Expose
    private Boolean isAutomateBuildType;

    /**
     * The accessors keep the "Is" in their names, unlike ModelListJson, whose accessors drop it.
     */
    public Boolean getIs3dRequired() {
        return is3dRequired;
    }

    public void setIs3dRequired(Boolean is3dRequired) {
        this.is3dRequired = is3dRequired;
    }

    public Boolean getIsArViewRequired() {
        return isArViewRequired;
    }

    public void setIsArViewRequired(Boolean isArViewRequired) {
        this.isArViewRequired = isArViewRequired;
    }

    public Boolean getIsVideoRequired() {
        return isVideoRequired;
    }

    public void setIsVideoRequired(Boolean isVideoRequired) {
        this.isVideoRequired = isVideoRequired;
    }

    public Boolean getIsAutomateBuildType() {
        return isAutomateBuildType;
    }

    public void setIsAutomateBuildType(Boolean isAutomateBuildType) {
        this.isAutomateBuildType = isAutomateBuildType;
    }
}
