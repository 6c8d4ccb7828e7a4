/*
 * Builds a calendar insert intent from a CalendarEvent and offers two small helpers for years and
 * number ranges. Status, start, end, recurrence and reminder are added only when they are set;
 * title, location and description are always put, even when null.
 */
package misadex.support;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.format.DateUtils;

import java.util.Calendar;

import app.misadex.log.AdLog;
import app.model.CalendarEvent;

public class CalendarIntents {

    public static Intent createInsertEventIntent(Context context, CalendarEvent event) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        // The event's description goes into TITLE, and its summary goes into DESCRIPTION below.
        intent.putExtra(CalendarContract.Events.TITLE, event.getDescription());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getSummary());
        if (event.getStatus() != null) {
            intent.putExtra(CalendarContract.Events.SELF_ATTENDEE_STATUS, event.getStatus().getStatusCode());
        }

        if (event.getStart() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStart().getTime());
        }

        if (event.getEnd() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEnd().getTime());
        }

        if (event.getRecurrence() != null) {
            AdLog.debugLog(AdLog.LogArea.BASIC, "Setting recurrence rule: " + event.getRecurrence().toRRule());
            // toRRule is called a second time here, after once for the log line.
            intent.putExtra(CalendarContract.Events.RRULE, event.getRecurrence().toRRule());
        }

        // The reminder is divided by MINUTE_IN_MILLIS using integer division, so 1,800,000 gives 30
        // and anything under 60,000 gives 0.
        if (event.getReminder() != 0) {
            // HAS_ALARM is set for any non-zero reminder, including negative ones.
            intent.putExtra(CalendarContract.Events.HAS_ALARM, true);
            intent.putExtra(CalendarContract.Reminders.MINUTES, event.getReminder() / DateUtils.MINUTE_IN_MILLIS);
        }

        return intent;
    }

    public static String yearsAgoDate(int years) {
        // Gives the target year followed by "0101": with a current year Y and years 3, the result
        // is the digits of Y-3 then "0101".
        return (Calendar.getInstance().get(Calendar.YEAR) - years) + "0101";
    }

    public static long clamp(long val, long max, long offset) {
        // Gives val plus |offset|, capped at max but never below val. With val 10, max 15 and
        // offset -8, the result is max(10, min(15, 18)) = 15; with max 5 it is 10.
        return Math.max(val, Math.min(max, Math.abs(offset) + val));
    }
}
