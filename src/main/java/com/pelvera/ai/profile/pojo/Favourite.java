/*
 * Holds one favourited post as Gson reads it. Three ids link it to its post, its model and a user,
 * and the rest is display text and two image URLs. The class has no logic, so any value, including
 * the ids, is null when the server leaves its key out.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A post in the signed-in user's favourites. id is the post id.
 */
public class Favourite {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * modelId names the model, not the post; it comes from a separate key with its own value, so
     * it cannot stand in for id.
     */
    @SerializedName("modelId")
    @Expose
    private String modelId;
    /**
     * Stored exactly as the server sent it; nothing here checks it against the signed-in user.
     */
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("modelName")
    @Expose
    private String modelName;
    @SerializedName("modelCreatorName")
    @Expose
    private String modelCreatorName;
    @SerializedName("profilePhotoUrl")
    @Expose
    private String profilePhotoUrl;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelCreatorName() {
        return modelCreatorName;
    }

    public void setModelCreatorName(String modelCreatorName) {
        this.modelCreatorName = modelCreatorName;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
