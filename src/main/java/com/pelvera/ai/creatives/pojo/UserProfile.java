/*
 * Gson builds the whole reply in one pass: the nested profile, the posts array, the boxed
 * counters, the string lists, creatorInfo and the followingFollowers pair. ProfileFragment reads
 * it back from the cached JSON, uses only profile.userName, and falls back when profile is null.
 * All totals are boxed, so an absent key gives null rather than 0.
 */
package com.pelvera.ai.creatives.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvera.ai.community.pojo.FollowingFollowers;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile reply of the community endpoints: the profile itself, its posts and counters.
 * Also cached as JSON under the "USER_JSON" preference.
 */
public class UserProfile {
    @SerializedName("profile")
    @Expose
    private Profile profile;
    /**
     * totalPosts is read from its own key and never computed from this list, so the count shown
     * need not equal posts.size().
     */
    @SerializedName("posts")
    @Expose
    private ArrayList<Post> posts;
    /**
     * Whether the signed-in user follows this profile.
     */
    @SerializedName("following")
    @Expose
    private Boolean following;
    /**
     * Each counter is stored as sent and none is recomputed here; any of them is null when its key
     * is missing.
     */
    @SerializedName("totalPosts")
    @Expose
    private Integer totalPosts;
    @SerializedName("totalLikes")
    @Expose
    private Integer totalLikes;
    @SerializedName("totalComments")
    @Expose
    private Integer totalComments;
    @SerializedName("totalFollowers")
    @Expose
    private Integer totalFollowers;
    @SerializedName("totalFollowing")
    @Expose
    private Integer totalFollowing;
    /**
     * Both lists are null for a user who has not finished onboarding.
     */
    @SerializedName("userTypes")
    @Expose
    private List<String> userTypes;
    /**
     * Interests are kept as the strings sent; no deduplication or ordering is applied.
     */
    @SerializedName("userInterests")
    @Expose
    private List<String> userInterests;
    /**
     * This is null when the reply has no creatorInfo object, so check it before reading verified
     * or approvalStatus.
     */
    @SerializedName("creatorInfo")
    @Expose
    private CreatorInfo creatorInfo;
    /**
     * The people who follow this profile and whom it follows (public profiles only).
     */
    @SerializedName("followingFollowers")
    @Expose
    private FollowingFollowers followingFollowers;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public Boolean getFollowing() {
        return following;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }

    public Integer getTotalPosts() {
        return totalPosts;
    }

    public void setTotalPosts(Integer totalPosts) {
        this.totalPosts = totalPosts;
    }

    public Integer getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(Integer totalLikes) {
        this.totalLikes = totalLikes;
    }

    public Integer getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(Integer totalComments) {
        this.totalComments = totalComments;
    }

    public Integer getTotalFollowers() {
        return totalFollowers;
    }

    public void setTotalFollowers(Integer totalFollowers) {
        this.totalFollowers = totalFollowers;
    }

    public Integer getTotalFollowing() {
        return totalFollowing;
    }

    public void setTotalFollowing(Integer totalFollowing) {
        this.totalFollowing = totalFollowing;
    }

    public List<String> getUserTypes() {
        return userTypes;
    }

    public void setUserTypes(List<String> userTypes) {
        this.userTypes = userTypes;
    }

    public List<String> getUserInterests() {
        return userInterests;
    }

    public void setUserInterests(List<String> userInterests) {
        this.userInterests = userInterests;
    }

    public CreatorInfo getCreatorInfo() {
        return creatorInfo;
    }

    public void setCreatorInfo(CreatorInfo creatorInfo) {
        this.creatorInfo = creatorInfo;
    }

    /**
     * Read-only: there is no setter, so the value comes only from Gson, which sets the field by
     * reflection.
     */
    public FollowingFollowers getFollowingFollowers() {
        return followingFollowers;
    }

    /**
     * Lists every field except followingFollowers. The nested Profile, Post and CreatorInfo define
     * no toString, so they print as a class name and hash rather than their contents.
     */
    @Override
    public String toString() {
        return "UserProfile{" +
                "profile=" + profile +
                ", posts=" + posts +
                ", following=" + following +
                ", totalPosts=" + totalPosts +
                ", totalLikes=" + totalLikes +
                ", totalComments=" + totalComments +
                ", totalFollowers=" + totalFollowers +
                ", totalFollowing=" + totalFollowing +
                ", userTypes=" + userTypes +
                ", userInterests=" + userInterests +
                ", creatorInfo=" + creatorInfo +
                '}';
    }
}
