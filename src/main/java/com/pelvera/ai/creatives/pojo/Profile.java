/*
 * Gson fills these five strings from a profile object. Every field is independent and nullable,
 * and nothing here derives or validates a value, so an empty bio or a missing photoUrl passes on
 * unchanged.
 */
package com.pelvera.ai.creatives.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Community profile of one user: the "profile" object inside UserProfile, and also the
 * body returned by the profile update call.
 */
public class Profile {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("userName")
    @Expose
    private String userName;
    /**
     * The email as the server reports it. ProfileFragment takes userName from this class but shows
     * the email from the sign-in account instead.
     */
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("bio")
    @Expose
    private String bio;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
