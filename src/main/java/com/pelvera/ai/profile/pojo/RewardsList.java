/*
 * Wrapper that Gson reads the reward array into, under the rewards key; the list is null, not
 * empty, when that key is missing.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of get-rewards.
 */
public class RewardsList {
    @SerializedName("rewards")
    @Expose
    private ArrayList<Reward> rewards;

    public ArrayList<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(ArrayList<Reward> rewards) {
        this.rewards = rewards;
    }
}
