/*
 * Carries the app's name, version name and version code as strings for an error report, mapped to
 * JSON keys by @SerializedName. The constructor sets all three together; the setters allow later
 * changes, and toString renders the values for logging.
 */
package com.pelvera.ai.models.logError;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app build an error came from: name, version name and version code, all as text.
 */
public class AppInfo {

    @SerializedName("appName")
    @Expose
    private String appName;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    /**
     * A String, so an integer version code must be turned into text before it is passed in; Gson
     * then writes it as a JSON string, e.g. "42" rather than 42.
     */
    @SerializedName("versionCode")
    @Expose
    private String versionCode;

    public AppInfo(String appName, String appVersion, String versionCode) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.versionCode = versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Wraps each value in single quotes; a null field prints as 'null', which looks the same as
     * the text null.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", versionCode='" + versionCode + '\'' +
                '}';
    }
}
