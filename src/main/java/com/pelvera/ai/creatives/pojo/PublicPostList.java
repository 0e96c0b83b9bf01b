package com.pelvera.ai.creatives.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of public posts.
 */
public class PublicPostList {
    /**
     * One page of posts; null when the key is absent.
     */
    @SerializedName("content")
    @Expose
    private ArrayList<Content> content;
    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;

    public ArrayList<Content> getContent() {
        return content;
    }

    public void setContent(ArrayList<Content> content) {
        this.content = content;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
