/*
 * Wraps the criteria lines that Gson reads from the criteriaTexts key. Callers walk the list in
 * order and must handle a null list when the key is absent.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The eligibility criteria shown on the creator application screen, in display order.
 */
public class CreatorEligibility {
    @SerializedName("criteriaTexts")
    @Expose
    private List<String> criteriaTexts;

    public List<String> getCriteriaTexts() {
        return criteriaTexts;
    }

    public void setCriteriaTexts(List<String> criteriaTexts) {
        this.criteriaTexts = criteriaTexts;
    }

    @Override
    public String toString() {
        return "CreatorEligibility{" +
                "criteriaTexts=" + criteriaTexts +
                '}';
    }
}
