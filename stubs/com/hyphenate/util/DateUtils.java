// Stand-in for the Hyphenate chat SDK's DateUtils: whether two message times are close enough to share one time stamp.
package com.hyphenate.util;

public class DateUtils {

    /** Messages less than this far apart are shown under one time stamp. */
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }
}
