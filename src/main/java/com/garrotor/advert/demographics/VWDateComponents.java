package com.garrotor.advert.demographics;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garrotor.advert.R;
import com.garrotor.advert.Log;

import java.util.Calendar;

@SuppressLint("WrongConstant")
public class VWDateComponents {
    private final Calendar calendar;
    /**
     * Set when any component is invalid. getAge then returns -1, which VWAgeRange.getRangeForAge
     * maps to UNKNOWN.
     */
    private boolean fail = false;

    /**
     * Creates a date from its components. Invalid components are logged and make the age unavailable.
     *
     * @param context The Android context object
     * @param year    The year, from 1900 up to the current year
     * @param month   The month must be between January (1) and December (12) inclusively, or -999 if unknown
     * @param day     The day of the month, or -999 if unknown
     */
    public VWDateComponents(Context context, int year, int month, int day) {
        // Starts at the current date and time. The upper year bound is today's year, and fields
        // that are never set keep today's values.
        calendar = createCalendar();
        if (year >= 1900 && year <= calendar.get(Calendar.YEAR)) {
            calendar.set(Calendar.YEAR, year);
        } else {
            fail = true;
            Log.e(context.getString(R.string.error_demographics_invalidYear, year,
                    String.valueOf(calendar.get(Calendar.YEAR))));
            return;
        }

        // an unknown month defaults to December
        if (month == -999) {
            month = 12;
        } else if (month < 1 || month > 12) {
            fail = true;
            Log.e(context.getString(R.string.error_demographics_invalidMonth, month));
        }
        // Calendar months are zero-based, so 12 becomes 11. The year is set first so that the
        // month lengths used below follow the given year, and a leap year gives February 29 days.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);

        // an unknown day defaults to the last day of the month
        if (day == -999) {
            // Using the last day places the birthday as late as possible. With only a year given,
            // the date becomes 31 December, so getAge returns the current year minus that year
            // minus 1 on every day but 31 December.
            day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (day == 29 && calendar.get(Calendar.MONTH) == Calendar.FEBRUARY &&
                calendar.getMaximum(Calendar.DAY_OF_MONTH) == 28) {
            fail = true;
            Log.e(context.getString(R.string.error_demographics_invalidDay, day, month));
            return;
        } else if (day < 1 || day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            fail = true;
            Log.e(context.getString(R.string.error_demographics_invalidDay, day, month));
            return;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    /**
     * Creates a date from a year and a month; the day is unknown.
     *
     * @param    context    The Android context object
     * @param    year       The year
     * @param    month      The month, between January (1) and December (12) inclusively
     */
    public VWDateComponents(Context context, int year, int month) {
        this(context, year, month, -999);
    }

    /**
     * Creates a date from a year only; the month and day are unknown.
     *
     * @param    context    The Android context object
     * @param    year       The year
     */
    public VWDateComponents(Context context, int year) {
        this(context, year, -999, -999);
    }

    /**
     * Counts whole years, one fewer while this year's birthday is still ahead. For example, born
     * on day 15 of month 6 and today is day 14 of month 6 of the 24th year after: 24 - 1 = 23.
     */
    int getAge() {
        if (fail) {
            return -1;
        }

        Calendar today = createCalendar();

        int age = today.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        int monthToday = today.get(Calendar.MONTH);
        int monthOfBirth = calendar.get(Calendar.MONTH);

        if (monthOfBirth > monthToday) {
            return age - 1;
        }
        if (monthToday == monthOfBirth && calendar.get(Calendar.DATE) > today.get(Calendar.DATE)) {
            return age - 1;
        }

        return age;
    }

    /**
     * This is not private, so a subclass can supply a fixed "now" for both the year check and
     * getAge.
     */
    Calendar createCalendar() {
        return Calendar.getInstance();
    }

}
