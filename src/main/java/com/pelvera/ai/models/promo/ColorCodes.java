/*
 * Holds four colour strings of a promo card, which Gson reads from the nested "colorCodes" object.
 * They are plain strings with no validation, and a code that is missing stays null.
 */
package com.pelvera.ai.models.promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Colour codes of a promo card, nested under "colorCodes".
 */
public class ColorCodes {

    /**
     * Each value stays text here; a code that Color.parseColor cannot read makes that call throw
     * IllegalArgumentException, so a bad value fails only where it is parsed.
     */
    @SerializedName("titleText")
    @Expose
    private String titleText;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("button")
    @Expose
    private String button;
    @SerializedName("buttonText")
    @Expose
    private String buttonText;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
