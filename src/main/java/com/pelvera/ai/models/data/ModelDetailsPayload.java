/*
 * Carries the six values of a model request that Gson maps to and from one JSON object: an email,
 * a name, a list of description strings, a nested UserPreferences object and two Boolean flags.
 * The constructor sets every field at once, and the setters replace single fields afterwards.
 * toString prints all six values.
 */
package com.pelvera.ai.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelDetailsPayload {
    @SerializedName("userEmail")
    @Expose
    private String userEmail;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The Java field is plural but the JSON key is the singular "description", so the array
     * travels under that key; renaming the field does not change the JSON. The null initializer is
     * always overwritten by the constructor, even when the argument passed in is null.
     */
    @SerializedName("description")
    @Expose
    private List<String> descriptions = null;
    /**
     * Gson writes this as a nested JSON object carrying its own keys "is3dRequired" and
     * "isAutomateBuildType".
     */
    @SerializedName("userPreferences")
    @Expose
    private UserPreferences userPreferences;
    /**
     * Boolean wrappers rather than boolean, so each flag can be left null; default Gson output
     * skips null fields, so the key is then absent instead of false.
     */
    @SerializedName("notifyOnEmail")
    @Expose
    private Boolean notifyOnEmail;
    @SerializedName("isRmbgRequired")
    @Expose
    private Boolean isRmbgRequired;


    public ModelDetailsPayload(String userEmail, String name,
                               List<String> descriptions,
                               UserPreferences userPreferences, Boolean notifyOnEmail, Boolean isRmbgRequired) {
        this.userEmail = userEmail;
        this.name = name;
        this.descriptions = descriptions;
        this.userPreferences = userPreferences;
        this.notifyOnEmail = notifyOnEmail;
        this.isRmbgRequired = isRmbgRequired;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public void setUserPreferences(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }


    public Boolean getNotifyOnEmail() {
        return notifyOnEmail;
    }

    public void setNotifyOnEmail(Boolean notifyOnEmail) {
        this.notifyOnEmail = notifyOnEmail;
    }

    /**
     * The accessor names drop the "is" prefix, but the JSON key stays "isRmbgRequired" because of
     * the annotation on the field.
     */
    public Boolean getRmbgRequired() {
        return isRmbgRequired;
    }

    public void setRmbgRequired(Boolean rmbgRequired) {
        isRmbgRequired = rmbgRequired;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and the list prints through List.toString, for example [a,
        // b].
        return "ModelDetailsPayload{" +
                "userEmail='" + userEmail + '\'' +
                ", name='" + name + '\'' +
                ", descriptions=" + descriptions +
                ", userPreferences=" + userPreferences +
                ", notifyOnEmail=" + notifyOnEmail +
                ", isRmbgRequired=" + isRmbgRequired +
                '}';
    }
}
