/*
 * Groups four nested objects into one report of a failed API call: the ApiErrorInfo for the call
 * plus user, device and app details. Gson writes each part as a nested JSON object under
 * errorInfo, userDetail, deviceInfo and appInfo. These are the same keys as ErrorPayload, so the
 * two kinds of report differ only inside errorInfo, where this class carries api and statusCode.
 */
package com.pelvera.ai.models.logError;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiErrorPayload {
    @SerializedName("errorInfo")
    @Expose
    private ApiErrorInfo errorInfo;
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
     * Any of the four parts may be passed as null; default Gson output then omits that key, and
     * toString prints "null" for it.
     */
    public ApiErrorPayload(ApiErrorInfo errorInfo, UserDetail userDetail, DeviceInfo deviceInfo, AppInfo appInfo) {
        this.errorInfo = errorInfo;
        this.userDetail = userDetail;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
    }

    public ApiErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ApiErrorInfo errorInfo) {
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

    /**
     * The printed prefix is "ErrorPayload", the same text ErrorPayload prints. ApiErrorInfo
     * declares no toString, so that part prints as Object's class-name-and-hash form.
     */
    @Override
    public String toString() {
        return "ErrorPayload{" +
                "errorInfo=" + errorInfo +
                ", userDetail=" + userDetail +
                ", deviceInfo=" + deviceInfo +
                ", appInfo=" + appInfo +
                '}';
    }
}
