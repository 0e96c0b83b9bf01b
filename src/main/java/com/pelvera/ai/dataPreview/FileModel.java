package com.pelvera.ai.dataPreview;

/**
 * One captured image or frame in the preview grid, with its selection flag.
 */
public class FileModel {

    public boolean selected = false;
    private String filePath;

    public FileModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelected() {
        return selected;
    }
}
