/*
 * Packs the chosen user types and interests into a body that Gson writes under two keys; the
 * caller turns each enum constant into its name before building it.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of update-user: the onboarding choices, by enum constant name.
 */
public class UserPrefs {
    @SerializedName("userTypes")
    @Expose
    private List<String> userTypes;
    @SerializedName("userInterests")
    @Expose
    private List<String> userInterests;

    /**
     * Both lists are kept by reference and never checked, so an empty list is sent as an empty
     * array, and renaming an enum constant changes the value sent.
     */
    public UserPrefs(List<String> userTypes, List<String> userInterests) {
        this.userTypes = userTypes;
        this.userInterests = userInterests;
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

    @Override
    public String toString() {
        return "UserPrefs{" +
                "userTypes=" + userTypes +
                ", userInterests=" + userInterests +
                '}';
    }
}
