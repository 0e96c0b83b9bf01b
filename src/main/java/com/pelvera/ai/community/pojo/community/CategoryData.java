/*
 * Holds a category name with its selection flag for the explore filter. The flag is a boxed
 * Boolean, so a null has to be handled before unboxing it in a condition.
 */
package com.pelvera.ai.community.pojo.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the explore category filter. Built locally from the category names the
 * server returns.
 */
public class CategoryData {
    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    @SerializedName("isSelected")
    @Expose
    private Boolean isSelected;

    /**
     * This is the only constructor. With no no-arg constructor, Gson would allocate instances
     * without running it, which leaves fields null for missing keys.
     */
    public CategoryData(String categoryName, Boolean isSelected) {
        this.categoryName = categoryName;
        this.isSelected = isSelected;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
