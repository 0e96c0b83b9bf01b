/*
 * Holds one clean-up request as Gson maps it from JSON: each field is filled from the key named in
 * its SerializedName, and a key that is absent or null leaves the field null. The getters and
 * setters only read and write the fields, with no checks or conversion, so callers must handle
 * null themselves.
 */
package com.pelvera.ai.models.cleanupModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One model clean-up (edit) request of the user, as listed by get-clean-up-models.
 */
public class CleanupModelJSON {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("modelName")
    @Expose
    private String modelName;
    /**
     * Gson builds this Date through the date handling of the Gson instance that parses it; with
     * the default adapter, a value it cannot read makes the whole parse fail.
     */
    @SerializedName("requestedDate")
    @Expose
    private Date requestedDate;
    /**
     * "COMPLETED", "REJECTED" or a pending state, as sent by the server.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("modelThumbnailUrl")
    @Expose
    private String modelThumbnailUrl;
    @SerializedName("objFileUrl")
    @Expose
    private String objFileUrl;
    /**
     * The reason given when a request is rejected; may be null.
     */
    @SerializedName("artistComment")
    @Expose
    private String artistComment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it changes this record too.
     */
    public Date getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(Date requestedDate) {
        this.requestedDate = requestedDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModelThumbnailUrl() {
        return modelThumbnailUrl;
    }

    public void setModelThumbnailUrl(String modelThumbnailUrl) {
        this.modelThumbnailUrl = modelThumbnailUrl;
    }

    public String getObjFileUrl() {
        return objFileUrl;
    }

    public void setObjFileUrl(String objFileUrl) {
        this.objFileUrl = objFileUrl;
    }

    public String getArtistComment() {
        return artistComment;
    }

    public void setArtistComment(String artistComment) {
        this.artistComment = artistComment;
    }
}
