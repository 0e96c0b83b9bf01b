/*
 * Holds one community activity record for Gson. Each field maps to the JSON key of the same name,
 * and each is marked @Expose so it is kept even when the Gson instance serializes only exposed
 * fields. The getters and setters read and write the fields directly, with no validation, so any
 * field may be null after parsing JSON that lacks its key.
 */
package com.pelvera.ai.community.pojo.Notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Content {
    @SerializedName("modelId")
    @Expose
    private String modelId;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("userId")
    @Expose
    private String userId;
    /**
     * Gson parses this with its date handling, so the JSON text must match the date format that
     * the Gson instance reading it is configured for.
     */
    @SerializedName("date")
    @Expose
    private java.util.Date date;
    /**
     * Gson matches this against the enum constant names, so a JSON value of "POST_LIKE" becomes
     * POST_LIKE, while a value that names no constant is read as null.
     */
    @SerializedName("type")
    @Expose
    private CommunityUserActivityType type;
    @SerializedName("secondaryEmail")
    @Expose
    private String secondaryEmail;
    @SerializedName("log")
    @Expose
    private String log;
    @SerializedName("actionThumbnail")
    @Expose
    private String actionThumbnail;
    @SerializedName("postId")
    @Expose
    private String postId;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public CommunityUserActivityType getType() {
        return type;
    }

    public void setType(CommunityUserActivityType type) {
        this.type = type;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getActionThumbnail() {
        return actionThumbnail;
    }

    public void setActionThumbnail(String actionThumbnail) {
        this.actionThumbnail = actionThumbnail;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

}
