/*
 * Parses a JSON event description into a CalendarEvent and can render its repeat rule as an
 * RRULE-style string. parse reads the flat fields first, turns date strings into Dates through
 * parseDate, derives the reminder from them, and only then builds a Recurrence whose list fields
 * are read according to its frequency. The nested enums map JSON text or numbers to constants by
 * linear search and return null when nothing matches. The date formats are static and shared by
 * every parse call and by toRRule.
 */
package app.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import debug.Assertions;
import config.BuildConfig;

public class CalendarEvent {
    public static enum Frequency {
        DAILY ("daily"),
        WEEKLY ("weekly"),
        MONTHLY ("monthly"),
        YEARLY ("yearly");

        private String frequencyValue;

        private Frequency (String frequencyValue) {
            this.frequencyValue = frequencyValue;
        }

        public String getFrequencyValue() {
            return frequencyValue;
        }

        /**
         * Matching ignores case, so "Weekly" and "WEEKLY" both give WEEKLY; a null or unknown
         * value matches nothing and ends in null.
         */
        public static Frequency parseFrequency(String frequencyValue) {
            for (Frequency freq : Frequency.values()) {
                if (freq.getFrequencyValue().equalsIgnoreCase(frequencyValue)) {
                    return freq;
                }
            }

            Assertions.check(BuildConfig.DEBUG, "Invalid frequency: " + frequencyValue);
            return null;
        }
    }

    public static enum EventStatus {
        PENDING ("pending", 1),
        TENTATIVE ("tentative", 0),
        CONFIRMED ("confirmed", 1),
        CANCELLED("cancelled", 2);

        private String statusValue;
        /**
         * Codes are not unique: PENDING and CONFIRMED both carry 1, so a code alone can't tell
         * which of the two it came from.
         */
        private int statusCode;

        EventStatus(String statusValue, int statusCode) {
            this.statusValue = statusValue;
            this.statusCode = statusCode;
        }

        public int getStatusCode () {
            return this.statusCode;
        }

        public String getStatusValue() {
            return this.statusValue;
        }

        public static EventStatus parseStatus(String statusValue) {
            for (EventStatus status : EventStatus.values()) {
                if (status.getStatusValue().equalsIgnoreCase(statusValue)) {
                    return status;
                }
            }

            Assertions.check(BuildConfig.DEBUG, "Invalid status: " + statusValue);
            return null;
        }
    }

    public static enum Transparency {
        TRANSPARENT ("transparent"),
        OPAQUE ("opaque");

        private String transparencyValue;

        Transparency(String transparencyValue) {
            this.transparencyValue = transparencyValue;
        }

        public String getTransparencyValue() {
            return transparencyValue;
        }

        /**
         * Looks up a transparency constant by its text, ignoring case; unknown or empty text
         * returns null.
         */
        public static Transparency parseStatus(String statusValue) {
            for (Transparency status : Transparency.values()) {
                if (status.getTransparencyValue().equalsIgnoreCase(statusValue)) {
                    return status;
                }
            }

            Assertions.check(BuildConfig.DEBUG, "Invalid transparency: " + statusValue);
            return null;
        }
    }

    public static enum Weekday {
        SU (0),
        MO (1),
        TU (2),
        WE (3),
        TH (4),
        FR (5),
        SA (6);

        /**
         * Numbers run from 0 for SU to 6 for SA; these are the integers read from the daysInWeek
         * array in the JSON.
         */
        private int ordinal;

        private Weekday(int ordinal) {
            this.ordinal = ordinal;
        }

        public int getOrdinal() {
            return ordinal;
        }

        /**
         * Any number outside 0 to 6 returns null, so a parsed daysInWeek list can hold null
         * entries.
         */
        public static Weekday parseDaysInWeek(int ordinal) {
            for (Weekday day : Weekday.values()) {
                if (day.getOrdinal() == ordinal) {
                    return day;
                }
            }

            Assertions.check(BuildConfig.DEBUG, "Invalid day: " + ordinal);
            return null;
        }
    }

    /**
     * yyyyMMdd only writes UNTIL in toRRule; dateOnlyFormat reads exception dates, and the three
     * remaining patterns are tried by parseDate.
     */
    private static final SimpleDateFormat basicDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat zonedDateTimeSecondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);
    private static final SimpleDateFormat zonedDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZZZ", Locale.US);
    private static final SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyy-MM-dd+HH:mm", Locale.US);

    private String description;
    private Date end;
    private String location;
    private Recurrence recurrence;
    /**
     * A purely numeric JSON reminder is stored unchanged; a reminder given as a date holds its
     * distance from start in milliseconds; it stays 0 when absent.
     */
    private long reminder;
    private Date start;
    private EventStatus status;
    private String summary;
    private Transparency transparency;

    public String getDescription() {
        return description;
    }

    public Date getEnd() {
        return end;
    }

    public String getLocation() {
        return location;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public long getReminder() {
        return reminder;
    }

    public Date getStart() {
        return start;
    }

    public EventStatus getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    public void setReminder(long reminder) {
        this.reminder = reminder;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setStatus(EventStatus status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTransparency(Transparency transparency) {
        this.transparency = transparency;
    }

    /**
     * parse fills only the lists that belong to the frequency, leaving the rest null, and toRRule
     * leaves out any null list.
     */
    public static class Recurrence {
        private Frequency frequency;
        private Date expires;
        private List<Date> exceptionDates;
        private int interval;

        private List<Weekday> daysInWeek;
        private List<Integer> daysInMonth;
        private List<Integer> weeksInMonth;
        private List<Integer> daysInYear;
        private List<Integer> monthsInYear;

        /**
         * Builds the rule as KEY=value parts, each followed by a semicolon, the last one too. For
         * WEEKLY with daysInWeek [MO, WE] and interval 2 it yields
         * FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2;UNTIL= followed by expires as yyyyMMdd and a
         * semicolon. FREQ uses the enum constant name, not its lower-case JSON text, and
         * exceptionDates never appear in the output.
         */
        public String toRRule() {
            StringBuilder byDay = new StringBuilder();
            byDay.append("FREQ=");
            byDay.append(frequency.toString());
            byDay.append(";");
            // A null list is skipped, but an empty one still writes BYDAY=; with nothing after the
            // equals sign.
            if (daysInWeek != null) {
                byDay.append("BYDAY=");
                byDay.append(TextUtils.join(",", daysInWeek));
                byDay.append(";");
            }
            if (daysInMonth != null) {
                byDay.append("BYMONTHDAY=");
                byDay.append(TextUtils.join(",", daysInMonth));
                byDay.append(";");
            }
            if (weeksInMonth != null) {
                // The BYWEEKNO key takes its values from weeksInMonth.
                byDay.append("BYWEEKNO=");
                byDay.append(TextUtils.join(",", weeksInMonth));
                byDay.append(";");
            }
            if (daysInYear != null) {
                byDay.append("BYYEARDAY=");
                byDay.append(TextUtils.join(",", daysInYear));
                byDay.append(";");
            }
            if (monthsInYear != null) {
                byDay.append("BYMONTH=");
                byDay.append(TextUtils.join(",", monthsInYear));
                byDay.append(";");
            }
            // INTERVAL and UNTIL are written unconditionally, after any BY parts.
            byDay.append("INTERVAL=");
            byDay.append(interval);
            byDay.append(";");
            byDay.append("UNTIL=");
            byDay.append(basicDateFormat.format(expires));
            byDay.append(";");

            return byDay.toString();
        }

        public Frequency getFrequency() {
            return frequency;
        }

        public void setDaysInMonth(List<Integer> daysInMonth) {
            this.daysInMonth = daysInMonth;
        }

        public void setDaysInWeek(List<Weekday> daysInWeek) {
            this.daysInWeek = daysInWeek;
        }

        public void setDaysInYear(List<Integer> daysInYear) {
            this.daysInYear = daysInYear;
        }

        public void setExceptionDates(List<Date> exceptionDates) {
            this.exceptionDates = exceptionDates;
        }

        public void setExpires(Date expires) {
            this.expires = expires;
        }

        public void setFrequency(Frequency frequency) {
            this.frequency = frequency;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setMonthsInYear(List<Integer> monthsInYear) {
            this.monthsInYear = monthsInYear;
        }

        public void setWeeksInMonth(List<Integer> weeksInMonth) {
            this.weeksInMonth = weeksInMonth;
        }
    }

    /**
     * Throws JSONException when the text isn't a JSON object or a recurrence array can't be read,
     * and ParseException when start, end, expires or an exception date fits none of the accepted
     * formats.
     */
    public static CalendarEvent parse (String eventJson) throws JSONException, ParseException {
        JSONObject json = new JSONObject(eventJson);
        CalendarEvent event = new CalendarEvent();

        // optString gives an empty string for a missing key, so in that case these three fields
        // hold empty text rather than null.
        event.setDescription(json.optString("description"));
        event.setLocation(json.optString("location"));
        event.setSummary(json.optString("summary"));
        // A missing status arrives as an empty string, matches no constant and leaves status null.
        event.setStatus(EventStatus.parseStatus(json.optString("status")));

        String start = json.optString("start");
        String end = json.optString("end");
        String reminder = json.optString("reminder");
        // The value under "transparency" wins; "tranparency" is read only when that key is absent,
        // and with both absent the text is empty and transparency stays unset.
        String transparency = json.optString("transparency", json.optString("tranparency"));

        if(!TextUtils.isEmpty(start)) {
            event.setStart(parseDate(start));
        }

        if (!TextUtils.isEmpty(end)) {
            event.setEnd(parseDate(end));
        }

        if (!TextUtils.isEmpty(reminder)) {
            // Text made only of an optional minus sign and digits is taken as a raw number; a
            // digit string beyond the long range makes parseLong throw NumberFormatException,
            // which parse doesn't catch.
            if (reminder.matches("^-{0,1}\\d+$")) {
                event.setReminder(Long.parseLong(reminder));
            } else {
                // Any other text is read as a date and turned into an offset from start: a
                // reminder 15 minutes before start gives -900000. Without a start it is ignored,
                // and an unparseable date only prints a stack trace, leaving the reminder at 0.
                if (event.getStart() != null) {
                    try {
                        event.setReminder(parseDate(reminder).getTime() - event.getStart().getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(transparency)) {
            event.setTransparency(Transparency.parseStatus(transparency));
        }

        // A key that is present but JSON null counts as no recurrence, so getRecurrence then
        // returns null.
        if (json.has("recurrence") && !json.isNull("recurrence")) {
            Recurrence recurrence = new Recurrence();
            event.setRecurrence(recurrence);

            JSONObject rec = json.getJSONObject("recurrence");
            String frequency = rec.optString("frequency");
            String expires = rec.optString("expires");
            // exceptionDates is taken as text, either a string value or the array's JSON
            // rendering, and parsed again as a JSONArray below.
            String exceptionDates = rec.optString("exceptionDates");
            int interval = rec.optInt("interval");

            // optInt returns 0 for a missing or non-numeric interval; anything below 1 becomes 1,
            // so 0 and -3 both store 1 while 2 stays 2.
            recurrence.setInterval(interval < 1 ? 1 : interval);

            if (!TextUtils.isEmpty(frequency)) {
                recurrence.setFrequency(Frequency.parseFrequency(frequency));
            }
            if (!TextUtils.isEmpty(expires)) {
                recurrence.setExpires(parseDate(expires));
            }
            if (!TextUtils.isEmpty(exceptionDates)) {
                List<Date> dates = new ArrayList<Date>();
                JSONArray array = new JSONArray(exceptionDates);

                for (int i = 0; i < array.length(); i++) {
                    // Each exception date must match yyyy-MM-dd; one bad entry aborts the whole
                    // parse with ParseException.
                    dates.add(dateOnlyFormat.parse(array.getString(i)));
                }

                recurrence.setExceptionDates(dates);
            }

            // A missing or unrecognised frequency leaves it null, and this switch is then skipped.
            if (recurrence.getFrequency() != null) switch (recurrence.getFrequency()) {
                case DAILY:
                    break;
                case WEEKLY:
                    // Only daysInWeek is read for WEEKLY; month or year lists in the same JSON are
                    // ignored. An array [1, 3] yields MO and WE.
                    if (rec.has("daysInWeek")) {
                        List<Weekday> daysInWeek = new ArrayList<CalendarEvent.Weekday>();
                        JSONArray array = new JSONArray(rec.getString("daysInWeek"));
                        Assertions.check(BuildConfig.DEBUG && array.length() <= 7, "daysInWeek should have only 7 elements");
                        for (int i = 0; i < array.length(); i++) {
                            daysInWeek.add(Weekday.parseDaysInWeek(array.getInt(i)));
                        }
                        recurrence.setDaysInWeek(daysInWeek);
                    }

                    break;
                case MONTHLY:
                    // MONTHLY reads daysInMonth and weeksInMonth; the numbers themselves are
                    // stored as given.
                    if (rec.has("daysInMonth")) {
                        JSONArray array = new JSONArray(rec.getString("daysInMonth"));
                        Assertions.check(BuildConfig.DEBUG && array.length() <= 31, "daysInMonth should have only 31 elements");
                        recurrence.setDaysInMonth(parseIntList(array));
                    }

                    if (rec.has("weeksInMonth")) {
                        JSONArray array = new JSONArray(rec.getString("weeksInMonth"));
                        Assertions.check(BuildConfig.DEBUG && array.length() <= 4, "weeksInMonth should have only 4 elements");
                        recurrence.setWeeksInMonth(parseIntList(array));
                    }

                    break;
                case YEARLY:
                    // YEARLY reads daysInYear and monthsInYear the same way, while DAILY reads no
                    // lists at all.
                    if (rec.has("daysInYear")) {
                        JSONArray array = new JSONArray(rec.getString("daysInYear"));
                        Assertions.check(BuildConfig.DEBUG && array.length() <= 365, "daysInYear should have only 365 elements");
                        recurrence.setDaysInYear(parseIntList(array));
                    }

                    if (rec.has("monthsInYear")) {
                        JSONArray array = new JSONArray(rec.getString("monthsInYear"));
                        Assertions.check(BuildConfig.DEBUG && array.length() <= 12, "monthsInYear should have only 12 elements");
                        recurrence.setMonthsInYear(parseIntList(array));
                    }

                    break;
            }
        }

        return event;
    }

    /**
     * Reads each entry through getInt, so an entry that can't be read as an int throws
     * JSONException and no partial list comes back.
     */
    private static List<Integer> parseIntList(JSONArray json) throws JSONException {
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < json.length(); i++) {
            result.add(json.getInt(i));
        }
        return result;
    }

    /**
     * Tries three patterns in turn: date-time with minutes and zone, then date plus time joined by
     * a literal plus sign with no zone, then date-time with seconds and zone; only the last
     * failure's ParseException reaches the caller. A string with seconds fails the first pattern
     * at the colon where a zone is expected, fails the second at the T, and is read by the third.
     */
    private static Date parseDate(String date) throws ParseException {
        try {
            return zonedDateTimeFormat.parse(date);
        } catch (ParseException e) {
            try {
                return minuteDateFormat.parse(date);
            } catch (ParseException f) {
                return zonedDateTimeSecondsFormat.parse(date);
            }
        }
    }
}
