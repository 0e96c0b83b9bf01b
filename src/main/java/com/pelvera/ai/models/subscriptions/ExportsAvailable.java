/*
 * A format name and its on/off flag, read by Gson from "format" and "isEnabled".
 */
package com.pelvera.ai.models.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One export format of a plan and whether the plan allows it.
 */
public class ExportsAvailable {

    @SerializedName("format")
    @Expose
    private String format;
    /**
     * A boxed Boolean: a missing key gives null, and unboxing that null in a condition throws
     * NullPointerException, so test it with Boolean.TRUE.equals.
     */
    @SerializedName("isEnabled")
    @Expose
    private Boolean isEnabled;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
