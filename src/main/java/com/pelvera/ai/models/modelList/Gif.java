/*
 * Wraps a single preview URL that Gson reads from the key "url"; it is null when the key is
 * absent.
 */
package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Animated preview of a model.
 */
public class Gif {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Logs the URL in the form Gif{url='...'}.
     */
    @Override
    public String toString() {
        return "Gif{" +
                "url='" + url + '\'' +
                '}';
    }
}
