/*
 * Describes one claimed reward model: its name, a thumbnail and two download links, filled by Gson
 * from JSON and passed whole between screens through Java serialization. The class holds no logic,
 * so readers get each URL through its getter and must handle null for any link the server left
 * out.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reward model already claimed. It travels between activities as the "CLAIMED_REWARD"
 * intent extra, so every field must stay Serializable.
 */
public class ClaimedReward implements Serializable {
    /**
     * Fixed at 1, so an instance serialized by one build still reads back in a build that adds
     * fields; changing the value makes existing serialized forms fail to read.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("modelId")
    @Expose
    private String modelId;
    @SerializedName("modelName")
    @Expose
    private String modelName;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    @SerializedName("glbUrl")
    @Expose
    private String glbUrl;
    @SerializedName("objZipUrl")
    @Expose
    private String objZipUrl;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getGlbUrl() {
        return glbUrl;
    }

    public void setGlbUrl(String glbUrl) {
        this.glbUrl = glbUrl;
    }

    public String getObjZipUrl() {
        return objZipUrl;
    }

    public void setObjZipUrl(String objZipUrl) {
        this.objZipUrl = objZipUrl;
    }
}
