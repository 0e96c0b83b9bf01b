/*
 * Only the newest-first instance exists, and the private constructor keeps other orderings from
 * being made outside the class.
 */
package com.pelvera.ai.utils.comparator;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders files by last-modified time.
 */
public class LastModifiedFileComparator implements Comparator<File>, Serializable {

    /**
     * Newest first.
     */
    public static final Comparator<File> LASTMODIFIED_REVERSE = new LastModifiedFileComparator(true);

    private final boolean reverse;

    private LastModifiedFileComparator(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int compare(File file1, File file2) {
        // Long.compare avoids the overflow of subtracting times; files that do not exist report 0
        // and so sort last in reverse order.
        int result = Long.compare(file1.lastModified(), file2.lastModified());
        return reverse ? -result : result;
    }
}
