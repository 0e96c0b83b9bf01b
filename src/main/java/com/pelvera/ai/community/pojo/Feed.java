/*
 * Gson-mapped data for one feed post. It holds the post id and model id, the author's id, name and
 * photo, a thumbnail, like and comment counts, and a creation date. Every field is a plain bean
 * property with a getter and setter, and fields missing from the JSON stay null.
 */
package com.pelvera.ai.community.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One post of the following feed.
 */
public class Feed {
    /**
     * Identifies the post itself; modelId below names the model it shows, and the two are
     * different ids.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("modelId")
    @Expose
    private String modelId;
    /**
     * The author's id, the one to open their profile with; createdByUserName and creatorPhotoUrl
     * only display them.
     */
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("modelName")
    @Expose
    private String modelName;
    @SerializedName("createdByUserName")
    @Expose
    private String createdByUserName;
    @SerializedName("creatorPhotoUrl")
    @Expose
    private String creatorPhotoUrl;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    /**
     * Boxed, so a reply without likes leaves null here, and unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("likes")
    @Expose
    private Integer likes;
    /**
     * A count, not the comment texts, and it can be null in the same way as likes.
     */
    @SerializedName("comments")
    @Expose
    private Integer comments;
    /**
     * Parsed with the Gson instance's date format; a date string in another format makes
     * deserialization fail.
     */
    @SerializedName("dateOfCreation")
    @Expose
    private Date dateOfCreation;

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

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public String getCreatorPhotoUrl() {
        return creatorPhotoUrl;
    }

    public void setCreatorPhotoUrl(String creatorPhotoUrl) {
        this.creatorPhotoUrl = creatorPhotoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public Date getDateOfCreation() {
        // Returns the stored Date object itself, so a caller who changes it also changes this feed
        // item.
        return dateOfCreation;
    }

    public void setDateOfCreation(Date dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }
}
