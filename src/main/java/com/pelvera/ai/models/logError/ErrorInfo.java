/*
 * Records an error raised inside the app as three strings, the activity, the function and a log
 * message, which Gson maps to "activityName", "functionName" and "log". ErrorPayload nests it
 * under errorInfo beside user, device and app details.
 */
package com.pelvera.ai.models.logError;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorInfo {
    @SerializedName("activityName")
    @Expose
    private String activityName;
    @SerializedName("functionName")
    @Expose
    private String functionName;
    /**
     * "log" is the only key this class shares with ApiErrorInfo. A reader of errorInfo can tell
     * the two shapes apart by whether activityName and functionName appear, or api and statusCode.
     */
    @SerializedName("log")
    @Expose
    private String log;

    public ErrorInfo(String activityName, String functionName, String log) {
        this.activityName = activityName;
        this.functionName = functionName;
        this.log = log;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

}
