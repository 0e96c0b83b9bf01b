package com.pelvera.ai.models.localFilemodel;

/**
 * A model folder found on the device: its folder name, folder path and the formatted
 * last-modified date. Built by the app, never parsed from JSON.
 */
public class LocalModel {

    private String modelName;
    private String modelPath;
    private String dateCreated;

    public LocalModel(String modelName, String modelPath, String dateCreated) {
        this.modelName = modelName;
        this.modelPath = modelPath;
        this.dateCreated = dateCreated;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
}
