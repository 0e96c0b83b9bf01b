/*
 * A Gson-read pair of a complexity name and a whole-number ETA; each stays null when its key is
 * missing.
 */
package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Complexity class a creator assigned to a model, with its ETA.
 */
public class ComplexityModel {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Boxed, so a missing key gives null rather than 0; check for null before unboxing.
     */
    @SerializedName("eta")
    @Expose
    private Integer eta;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEta() {
        return eta;
    }

    public void setEta(Integer eta) {
        this.eta = eta;
    }
}
