/*
 * Gson maps one notifications page onto this holder: content holds the page's items and totalPages
 * the page count. An absent key leaves its field null rather than an empty list or zero.
 */
package com.pelvera.ai.community.pojo.Notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of notifications.
 */
public class NotificationData {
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
