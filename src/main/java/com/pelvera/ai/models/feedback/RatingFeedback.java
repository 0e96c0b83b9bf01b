/*
 * Holds the fields of a rating request body, which Gson writes under the keys given by
 * @SerializedName. Every field is boxed or a String, so each can be null, and a default Gson
 * instance leaves null fields out of the JSON rather than writing them as null.
 */
package com.pelvera.ai.models.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for a rating with an optional written feedback. Any value may be null.
 */
public class RatingFeedback {

    @SerializedName("rating")
    @Expose
    private Integer rating;
    @SerializedName("feedback")
    @Expose
    private String feedback;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    /**
     * Stores the four values as given, with no checks, so a null rating or feedback yields a body
     * without that key under a default Gson instance.
     */
    public RatingFeedback(Integer rating, String feedback, String email, String deviceId) {
        this.rating = rating;
        this.feedback = feedback;
        this.email = email;
        this.deviceId = deviceId;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
