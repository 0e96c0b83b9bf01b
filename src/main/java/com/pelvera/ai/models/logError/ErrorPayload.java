/*
 * Groups four nested objects into one report of an error raised in the app: an ErrorInfo naming
 * the activity and function, plus user, device and app details. Gson writes each part as a nested
 * JSON object under errorInfo, userDetail, deviceInfo and appInfo. These are the same keys
 * ApiErrorPayload uses, and only the contents of errorInfo differ.
 */
package com.pelvera.ai.models.logError;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorPayload {

    @SerializedName("errorInfo")
    @Expose
    private ErrorInfo errorInfo;
    @SerializedName("userDetail")
    @Expose
    private UserDetail userDetail;
    @SerializedName("deviceInfo")
    @Expose
    private DeviceInfo deviceInfo;
    @SerializedName("appInfo")
    @Expose
    private AppInfo appInfo;

    /**
     * Every part is stored as given, and nulls are not checked; a null part is left out of default
     * Gson output and printed as "null" by toString.
     */
    public ErrorPayload(ErrorInfo errorInfo, UserDetail userDetail, DeviceInfo deviceInfo, AppInfo appInfo) {
        this.errorInfo = errorInfo;
        this.userDetail = userDetail;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public String toString() {
        // The nested parts print through their own toString, and ErrorInfo declares none, so it
        // shows as a class name and hash code.
        return "ErrorPayload{" +
                "errorInfo=" + errorInfo +
                ", userDetail=" + userDetail +
                ", deviceInfo=" + deviceInfo +
                ", appInfo=" + appInfo +
                '}';
    }
}
