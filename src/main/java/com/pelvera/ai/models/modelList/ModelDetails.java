/*
 * Holds six mesh statistics, the vertex, face and edge counts before and after optimization, which
 * Gson maps from keys such as "originalVertexCount" and "optimizedEdgesCount". No constructor is
 * declared, so instances come from the implicit no-argument one. Each count stays null until Gson
 * or a setter fills it.
 */
package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelDetails {

    /**
     * The counts are Double, not an integer type, so a JSON value of 1200 is read as 1200.0, and a
     * fractional number is accepted without error. Use intValue or longValue for a whole count,
     * after checking for null.
     */
    @SerializedName("originalVertexCount")
    @Expose
    private Double originalVertexCount;
    @SerializedName("originalFacesCount")
    @Expose
    private Double originalFacesCount;
    @SerializedName("originalEdgesCount")
    @Expose
    private Double originalEdgesCount;
    /**
     * Each optimized count pairs with the original count of the same kind above. Gson fills every
     * key independently, so one count of a pair can be present while the other is null; check both
     * before comparing them.
     */
    @SerializedName("optimizedVertexCount")
    @Expose
    private Double optimizedVertexCount;
    @SerializedName("optimizedFacesCount")
    @Expose
    private Double optimizedFacesCount;
    @SerializedName("optimizedEdgesCount")
    @Expose
    private Double optimizedEdgesCount;

    public Double getOriginalVertexCount() {
        return originalVertexCount;
    }

    public void setOriginalVertexCount(Double originalVertexCount) {
        this.originalVertexCount = originalVertexCount;
    }

    public Double getOriginalFacesCount() {
        return originalFacesCount;
    }

    public void setOriginalFacesCount(Double originalFacesCount) {
        this.originalFacesCount = originalFacesCount;
    }

    public Double getOriginalEdgesCount() {
        return originalEdgesCount;
    }

    public void setOriginalEdgesCount(Double originalEdgesCount) {
        this.originalEdgesCount = originalEdgesCount;
    }

    public Double getOptimizedVertexCount() {
        return optimizedVertexCount;
    }

    public void setOptimizedVertexCount(Double optimizedVertexCount) {
        this.optimizedVertexCount = optimizedVertexCount;
    }

    public Double getOptimizedFacesCount() {
        return optimizedFacesCount;
    }

    public void setOptimizedFacesCount(Double optimizedFacesCount) {
        this.optimizedFacesCount = optimizedFacesCount;
    }

    public Double getOptimizedEdgesCount() {
        return optimizedEdgesCount;
    }

    public void setOptimizedEdgesCount(Double optimizedEdgesCount) {
        this.optimizedEdgesCount = optimizedEdgesCount;
    }

}
