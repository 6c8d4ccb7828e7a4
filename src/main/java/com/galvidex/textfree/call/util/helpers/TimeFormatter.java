package com.galvidex.textfree.call.util.helpers;

import java.text.DateFormat;
import java.util.Date;

/**
 * Static formatting of points in time for display.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * The date and time of the given moment (millis since the epoch) in the default locale's
     * medium date and short time format, e.g. "Jan 5, 2024 3:07 PM".
     */
    public static String formatDateTime(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }
}
