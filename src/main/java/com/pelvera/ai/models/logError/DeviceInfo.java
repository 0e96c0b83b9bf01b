/*
 * Holds the SDK level and the device model of an error report as two strings, set together in the
 * constructor and mapped to JSON keys by @SerializedName.
 */
package com.pelvera.ai.models.logError;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device an error came from: its Android SDK level (as text) and its model name.
 */
public class DeviceInfo {

    /**
     * A String, so an integer API level such as 33 is sent as "33"; the caller does the
     * conversion.
     */
    @SerializedName("sdkVersion")
    @Expose
    private String sdkVersion;
    @SerializedName("deviceModel")
    @Expose
    private String deviceModel;

    public DeviceInfo(String sdkVersion, String deviceModel) {
        this.sdkVersion = sdkVersion;
        this.deviceModel = deviceModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Builds a form for logs; a null value shows as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                '}';
    }
}
