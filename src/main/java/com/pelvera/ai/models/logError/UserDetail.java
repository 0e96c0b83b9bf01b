/*
 * Pairs the user's email and device id for an error report; the constructor sets both, and Gson
 * maps them to the keys "email" and "deviceId".
 */
package com.pelvera.ai.models.logError;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Who hit the error: the signed-in email (null for guests) and the device id.
 */
public class UserDetail {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    public UserDetail(String email, String deviceId) {
        this.email = email;
        this.deviceId = deviceId;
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

    /**
     * Prints both values, including the email, so a logged UserDetail carries the user's address.
     */
    @Override
    public String toString() {
        return "UserDetail{" +
                "email='" + email + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
