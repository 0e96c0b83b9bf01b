package com.pelvera.ai.models.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One downloadable file of a catalogue Content.
 */
public class Format {

    /**
     * File type such as "glb"; compared ignoring case by the callers.
     */
    @SerializedName("formatType")
    @Expose
    private String formatType;
    @SerializedName("url")
    @Expose
    private String url;

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
