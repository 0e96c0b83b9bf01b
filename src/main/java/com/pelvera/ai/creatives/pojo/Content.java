/*
 * Gson maps each public post onto this class, with the creator in the nested User and the model
 * data in ModelDetails. Counts are boxed Integers and flags are boxed Booleans, so any absent key
 * gives null rather than 0 or false, and callers should unbox only after a check.
 */
package com.pelvera.ai.creatives.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvera.ai.models.modelList.ModelDetails;

import java.util.Date;

/**
 * A public post as listed by the explore and 3D feeds (PublicPostList.content) and as
 * returned by get-post.
 */
public class Content {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("modelId")
    @Expose
    private String modelId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Email of the post's owner.
     */
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    /**
     * Three separate media URLs are mapped here, each nullable on its own, so code that shows one
     * must not assume the others are present.
     */
    @SerializedName("hqGifUrl")
    @Expose
    private String hqGifUrl;
    @SerializedName("modelGifUrl")
    @Expose
    private String modelGifUrl;
    @SerializedName("modelUrl")
    @Expose
    private String modelUrl;
    /**
     * Boxed counter: for a reply with no likes key it is null, and an update such as
     * setLikes(getLikes() + 1) would throw NullPointerException on unboxing. With likes at 4, that
     * same update stores 5.
     */
    @SerializedName("likes")
    @Expose
    private Integer likes;
    @SerializedName("comments")
    @Expose
    private Integer comments;
    @SerializedName("views")
    @Expose
    private Integer views;
    /**
     * Whether the signed-in user liked this post; changed locally after a like or unlike.
     */
    @SerializedName("liked")
    @Expose
    private Boolean liked;
    /**
     * Whether the post is in the signed-in user's favourites.
     */
    @SerializedName("favourite")
    @Expose
    private Boolean favourite;
    /**
     * Parsed with the Gson instance's date format; a date string in another format makes
     * deserialization fail.
     */
    @SerializedName("date")
    @Expose
    private Date date;
    /**
     * This is null when the reply has no user object, so reach through getUser() only after a
     * check.
     */
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * Model data of type ModelDetails, read from the modelDetails key; it is null when the post
     * carries none.
     */
    @SerializedName("modelDetails")
    @Expose
    private ModelDetails modelDetails;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getHqGifUrl() {
        return hqGifUrl;
    }

    public void setHqGifUrl(String hqGifUrl) {
        this.hqGifUrl = hqGifUrl;
    }

    public String getModelGifUrl() {
        return modelGifUrl;
    }

    public void setModelGifUrl(String modelGifUrl) {
        this.modelGifUrl = modelGifUrl;
    }

    public String getModelUrl() {
        return modelUrl;
    }

    public void setModelUrl(String modelUrl) {
        this.modelUrl = modelUrl;
    }

    public Integer getLikes() {
        return likes;
    }

    /**
     * The setters only replace the local value; nothing here sends the change to the server.
     */
    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public Boolean getLiked() {
        return liked;
    }

    /**
     * The likes count is a separate field, and this setter does not adjust it, so a caller
     * flipping liked must change likes itself if the number should follow.
     */
    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Boolean getFavourite() {
        return favourite;
    }

    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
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

    public ModelDetails getModelDetails() {
        return modelDetails;
    }

    public void setModelDetails(ModelDetails modelDetails) {
        this.modelDetails = modelDetails;
    }
}
