/*
 * Describes one failed API call as three strings, the API, its status code and a log text, which
 * Gson maps to "api", "statusCode" and "log". ApiErrorPayload nests it under errorInfo.
 */
package com.pelvera.ai.models.logError;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiErrorInfo {

    @SerializedName("api")
    @Expose
    private String api;
    /**
     * A String, not a number, so a numeric code such as 404 must become "404" before it is passed
     * in, and Gson writes it as a JSON string.
     */
    @SerializedName("statusCode")
    @Expose
    private String statusCode;
    @SerializedName("log")
    @Expose
    private String log;

    public ApiErrorInfo(String api, String statusCode, String log) {
        this.api = api;
        this.statusCode = statusCode;
        this.log = log;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

}
