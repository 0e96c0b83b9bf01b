/*
 * Gson maps each entry of a profile's posts array onto this class. It is a slimmer form of Content
 * with no media URLs, flags or model details, and it shares the same User type for the creator.
 * Missing keys leave their fields null.
 */
package com.pelvera.ai.creatives.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One post in a profile's post grid. likes and comments are counts, not lists.
 */
public class Post {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("modelId")
    @Expose
    private String modelId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    /**
     * Boxed count: it is null when the key is absent. String.valueOf turns an Integer of 12 into
     * "12" but turns null into the word "null", so a null check is needed before display.
     */
    @SerializedName("likes")
    @Expose
    private Integer likes;
    @SerializedName("comments")
    @Expose
    private Integer comments;
    /**
     * Parsed with the Gson instance's date format; a date string in another format makes
     * deserialization fail.
     */
    @SerializedName("date")
    @Expose
    private Date date;
    /**
     * Uses the same User type as Content, so its following flag is read and updated the same way.
     */
    @SerializedName("user")
    @Expose
    private User user;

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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
