/*
 * Carries one suggested creator, with the id, user name and photo URL that Gson reads from JSON.
 * The class has no logic, and each value is null when its key is missing.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A creator suggested during onboarding. id is the profile id sent to the follow call.
 */
public class TrendingCreator {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("userName")
    @Expose
    private String userName;
    /**
     * photoUrl may be null, so an image loader needs a placeholder for that case.
     */
    @SerializedName("photoUrl")
    @Expose
    private String photoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
