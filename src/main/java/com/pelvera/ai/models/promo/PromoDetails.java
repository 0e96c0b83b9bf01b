/*
 * Describes one promo card as read by Gson: texts, an action label and URL, a graphic URL, a
 * status and a nested ColorCodes object. Each field is null when its key is missing, colorCodes
 * included, so a reader must check it before asking for colours. The class only stores values; no
 * rule about status or colours is enforced here.
 */
package com.pelvera.ai.models.promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One promo card. Colours come as codes that Color.parseColor accepts, e.g. "#FFFFFF".
 */
public class PromoDetails {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * "Coming Soon" and "Expired" disable the action; any other value enables it.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Read as is from "actionName"; it is kept apart from actionUrl, so either can be present
     * without the other.
     */
    @SerializedName("actionName")
    @Expose
    private String actionName;
    @SerializedName("actionUrl")
    @Expose
    private String actionUrl;
    @SerializedName("graphicUrl")
    @Expose
    private String graphicUrl;
    /**
     * A nested object rather than a string; Gson builds a ColorCodes from it, and a missing or
     * null "colorCodes" key leaves this field null.
     */
    @SerializedName("colorCodes")
    @Expose
    private ColorCodes colorCodes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getGraphicUrl() {
        return graphicUrl;
    }

    public void setGraphicUrl(String graphicUrl) {
        this.graphicUrl = graphicUrl;
    }

    public ColorCodes getColorCodes() {
        return colorCodes;
    }

    public void setColorCodes(ColorCodes colorCodes) {
        this.colorCodes = colorCodes;
    }
}
