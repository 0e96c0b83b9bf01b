/*
 * Lists the four kinds of community activity that a Content record's type field can hold.
 */
package com.pelvera.ai.community.pojo.Notification;

public enum CommunityUserActivityType {
    POST_CREATION, POST_LIKE, POST_COMMENT, PROFILE_FOLLOW
}
