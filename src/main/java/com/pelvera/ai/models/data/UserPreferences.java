/*
 * Holds two nullable Boolean flags that Gson maps to "is3dRequired" and "isAutomateBuildType", and
 * ModelDetailsPayload nests this object. It has no getters or setters, so the values are fixed by
 * the constructor and can be seen only through toString or Gson.
 */
package com.pelvera.ai.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPreferences {
    @SerializedName("is3dRequired")
    @Expose
    private Boolean is3dRequired;
    @SerializedName("isAutomateBuildType")
    @Expose
    private Boolean isAutomateBuildType;

    public UserPreferences(Boolean is3dRequired, Boolean isAutomateBuildType) {
        this.is3dRequired = is3dRequired;
        this.isAutomateBuildType = isAutomateBuildType;
    }

    @Override
    public String toString() {
        return "UserPreferences{" +
                "is3dRequired=" + is3dRequired +
                ", isAutomateBuildType=" + isAutomateBuildType +
                '}';
    }
}
