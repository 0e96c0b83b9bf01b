/*
 * Gson maps each purchase entry onto this class and reads the seller into the nested User type
 * through the user key. Every field is a nullable reference, so a key missing from the reply
 * leaves null and callers must check before use.
 */
package com.pelvera.ai.community.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A model the signed-in user bought.
 */
public class PurchasedModel {
    /**
     * Read from its own key, separately from postId; neither value is derived from the other here.
     */
    @SerializedName("modelId")
    @Expose
    private String modelId;
    @SerializedName("postId")
    @Expose
    private String postId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    /**
     * This is null when the reply has no user object. Only userId and photoUrl are mapped, so Gson
     * drops any other seller keys.
     */
    @SerializedName("user")
    @Expose
    private User user;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Seller of the model.
     */
    public static class User {
        /**
         * The seller's id and photo are independent strings; either can be null while the other is
         * set.
         */
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("photoUrl")
        @Expose
        private String photoUrl;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
