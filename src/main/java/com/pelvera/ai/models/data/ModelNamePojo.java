/*
 * Pairs two strings, a name and a product model name, which Gson maps to the JSON keys "name" and
 * "productModelName". The constructor sets both values, and the accessors read or replace them one
 * at a time.
 */
package com.pelvera.ai.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelNamePojo {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("productModelName")
    @Expose
    private String productModelName;

    public ModelNamePojo(String name, String productModelName) {
        this.name = name;
        this.productModelName = productModelName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductModelName() {
        return productModelName;
    }

    public void setProductModelName(String productModelName) {
        this.productModelName = productModelName;
    }
}
