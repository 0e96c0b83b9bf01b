/*
 * Holds a user's model counts and the lists of Subscription and Referral entries that Gson parses
 * from JSON. Gson builds the nested lists, and the getters return those same list objects, so
 * changes made through them alter this instance.
 */
package com.pelvera.ai.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserDetails {

/**
 * The three counts are boxed Integers with no checks, and each is null when its key is absent.
 */
@SerializedName("totalModelsCreated")
@Expose
private Integer totalModelsCreated;
@SerializedName("downloadedModels")
@Expose
private Integer downloadedModels;
@SerializedName("editedModels")
@Expose
private Integer editedModels;
/**
 * Both lists start null and stay null when their keys are missing, so an absent array differs from
 * an empty one and callers must guard before iterating.
 */
@SerializedName("subscriptions")
@Expose
private ArrayList<Subscription> subscriptions = null;
@SerializedName("referrals")
@Expose
private ArrayList<Referral> referrals = null;

public Integer getTotalModelsCreated() {
return totalModelsCreated;
}

public void setTotalModelsCreated(Integer totalModelsCreated) {
this.totalModelsCreated = totalModelsCreated;
}

public Integer getDownloadedModels() {
return downloadedModels;
}

public void setDownloadedModels(Integer downloadedModels) {
this.downloadedModels = downloadedModels;
}

public Integer getEditedModels() {
return editedModels;
}

public void setEditedModels(Integer editedModels) {
this.editedModels = editedModels;
}

public ArrayList<Subscription> getSubscriptions() {
return subscriptions;
}

public void setSubscriptions(ArrayList<Subscription> subscriptions) {
this.subscriptions = subscriptions;
}

public ArrayList<Referral> getReferrals() {
return referrals;
}

public void setReferrals(ArrayList<Referral> referrals) {
this.referrals = referrals;
}

}
