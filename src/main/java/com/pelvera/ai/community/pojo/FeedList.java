/*
 * Gson fills this holder from one JSON page through the @SerializedName keys. A missing key leaves
 * its field null, so feeds can be null rather than empty, and totalPages must be checked before
 * unboxing.
 */
package com.pelvera.ai.community.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the following feed.
 */
public class FeedList {
    @SerializedName("feeds")
    @Expose
    private ArrayList<Feed> feeds;
    /**
     * Boxed page count: it is null when the key is absent, so comparing it with a page index needs
     * a null check first.
     */
    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }

    public void setFeeds(ArrayList<Feed> feeds) {
        this.feeds = feeds;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}
