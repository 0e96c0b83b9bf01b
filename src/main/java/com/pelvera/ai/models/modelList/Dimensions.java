/*
 * Holds the three measures of an object as strings that Gson reads from the keys length, width and
 * height. No unit or numeric check is applied, so any conversion to numbers is left to the reader.
 */
package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Size of the real object. Kept as text, so a number or a string in the JSON both read.
 */
public class Dimensions {

    @SerializedName("length")
    @Expose
    private String length;
    @SerializedName("width")
    @Expose
    private String width;
    @SerializedName("height")
    @Expose
    private String height;

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Joins the three values for logging, e.g. Dimensions{length='10', width='5', height='2'}; a
     * missing value shows as null.
     */
    @Override
    public String toString() {
        return "Dimensions{" +
                "length='" + length + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
