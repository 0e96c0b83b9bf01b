/*
 * Wraps a list of LocalModel objects in one holder with no Gson annotations. The constructor and
 * setter store the reference they are given, and the getter returns that same reference.
 */
package com.pelvera.ai.models.localFilemodel;

import java.util.List;

public class LocalModelsList {
    private List<LocalModel> localModels = null;

    public LocalModelsList(List<LocalModel> localModels) {
        this.localModels = localModels;
    }

    public List<LocalModel> getLocalModels() {
        return localModels;
    }

    public void setLocalModels(List<LocalModel> localModels) {
        this.localModels = localModels;
    }
}
