/*
 * Gson maps each comment of a reply onto this class, while locally built comments are filled
 * through the setters, so any field left unset stays null. The author is flattened into userId,
 * userName, userEmail and userPhotoUrl rather than nested in an object.
 */
package com.pelvera.ai.creatives.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One comment on a post. Comment_F also builds one locally after a successful post.
 */
public class Comment {
    /**
     * The comment text itself; it is null when the key is missing.
     */
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * Parsed with the Gson instance's date format; a date string in another format makes
     * deserialization fail.
     */
    @SerializedName("date")
    @Expose
    private Date date;
    /**
     * The author fields are plain strings read side by side. Nothing here ties them together, so a
     * reply can supply a name with no photo or an id with no name.
     */
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("userEmail")
    @Expose
    private String userEmail;
    @SerializedName("userPhotoUrl")
    @Expose
    private String userPhotoUrl;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }
}
