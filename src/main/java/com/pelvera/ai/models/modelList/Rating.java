package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rating summary of a model. Either value is null when its key is missing.
 */
public class Rating {

    @SerializedName("average")
    @Expose
    private Double average;
    @SerializedName("count")
    @Expose
    private Integer count;

    public Double getAverage() {
        return average;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
