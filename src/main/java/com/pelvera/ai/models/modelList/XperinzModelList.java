/*
 * Wraps the JSON object whose xperinzModelList array holds the model records, which Gson fills as
 * an ArrayList of ModelListJson.
 */
package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class XperinzModelList {

    @SerializedName("xperinzModelList")
    @Expose
    private ArrayList<ModelListJson> xperinzModelList = null;

    public ArrayList<ModelListJson> getXperinzModelList() {
        return xperinzModelList;
    }

    public void setXperinzModelList(ArrayList<ModelListJson> xperinzModelList) {
        this.xperinzModelList = xperinzModelList;
    }
}
