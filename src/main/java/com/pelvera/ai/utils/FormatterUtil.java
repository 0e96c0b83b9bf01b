package com.pelvera.ai.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Relative times for posts, comments and notifications.
 */
public class FormatterUtil {

    /**
     * "Just now" under a minute, otherwise e.g. "5 min. ago", "2 days ago".
     */
    public static CharSequence getRelativeTimeSpanString(Context context, long time) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - time) < DateUtils.MINUTE_IN_MILLIS) {
            return "Just now";
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);
    }
}
