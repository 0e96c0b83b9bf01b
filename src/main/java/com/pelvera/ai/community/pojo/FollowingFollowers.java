/*
 * Gson fills both lists from the followers and following keys of one reply. Follower adds no
 * fields to Following, so entries in either list carry the same id, name, email, photo and
 * following flag.
 */
package com.pelvera.ai.community.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Both lists of the signed-in user, returned by one request.
 */
public class FollowingFollowers {
    /**
     * This is null, not an empty list, when the reply lacks the key.
     */
    @SerializedName("followers")
    @Expose
    private ArrayList<Follower> followers;
    @SerializedName("following")
    @Expose
    private ArrayList<Following> following;

    public ArrayList<Follower> getFollowers() {
        return followers;
    }

    public void setFollowers(ArrayList<Follower> followers) {
        this.followers = followers;
    }

    public ArrayList<Following> getFollowing() {
        return following;
    }

    public void setFollowing(ArrayList<Following> following) {
        this.following = following;
    }
}
