package com.galvidex.common.util;

import android.text.format.DateFormat;

import com.galvidex.common.app.PingerApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date Helper. <br>
 * Stores common simple date formats.
 */

public class DateHelper {

	/**
	 * Sentinel meaning that no date is available.
	 */
	public static final long DATE_NA = -1;

	/**
	 * Default since value in server date-time format: 1970-01-01+00:00:01
	 */
	public static String DEFAULT_SINCE = "1970-01-01+00:00:01";
	/**
	 * Returned verbatim by formatChatDate and not taken from resources.
	 */
	private static final String YESTERDAY = "Yesterday";

	/**
	 * SDF to parse Timestamp or date strings.
	 * <br>
	 * Timestamp Format: <b>2010-12-14 22:53:50</b>
	 */
	public final static SimpleDateFormat SDF_ISO_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * SDF to parse facebook date strings
	 */
	public final static SimpleDateFormat SDF_FACEBOOK = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * SDF for server timestamps, which are
	 * formatted as <b>2010-12-14+22:53:50</b>
	 */
	public final static SimpleDateFormat SDF_SERVER_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");

	/**
	 * SDF used to format message dates such as "9:05PM Jan 4"
	 */
	public static final SimpleDateFormat SDF_CHAT_VIEW_DATE_TIME = new SimpleDateFormat("h:mma MMM d");

	/**
	 * SDF to parse date strings.
	 * <br>
	 * Date Format: <b>2010-12-14</b>
	 * <br>
	 */
	public final static SimpleDateFormat SDF_DATE_ONLY = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * SDF to format relative dates such as 'Jan 4'
	 */
	public static final SimpleDateFormat SDF_SHORT = new SimpleDateFormat("MMM d");

	/**
     * Parses the Date only from an ISO Compliant date string. <br>
     * Format: <b>"yyyy-MM-dd"</b>
     * <br><br>
     * @param sDate - ISO compliant date.
     * @return time
     * @throws ParseException - The ISO Date was not parsed correctly.
     *   Check ISO format.<pre>
     *   <br>"yyyy-MM-dd"</pre>
     */
	public static long parseDateOnly(String sDate) throws ParseException {
		// Returns midnight of that day in the default time zone, as epoch milliseconds.
		return SDF_DATE_ONLY.parse(sDate).getTime();
	}

	/**
     * Formats the specific date to yyyy-MM-dd format<br>
     * @return 
     *   Format: <b>"yyyy-MM-dd"</b>
     * <br><br>
     */
	public static String formatDateOnly(Date date) {
		return SDF_DATE_ONLY.format(date);
	}

	/**
	 * Parse the facebook date in <Month>/<date>/<year> Format. Example: 01/30/2012
	 * 
	 */
	public static long parseFacebookDate(String sDate) throws ParseException {
	    // The month comes first, e.g. 01/30/2012. The date is parsed in the default time zone.
	    return SDF_FACEBOOK.parse(sDate).getTime();
	}
	
	/**
     * Formats the server date in yyyy-MM-dd+HH:mm:ss format<br>
     * @return 
     *   Format: <b>"yyyy-MM-dd+HH:mm:ss"</b>
     * <br><br>
     */
	public static String formatServerDateTime(long time) {
		// Uses the default time zone. The output has the same shape as DEFAULT_SINCE.
		return SDF_SERVER_DATE_TIME.format(new Date(time));
	}

	/**
	 * Formats a date in the following format: MMM d
	 * 
	 * @param date -
	 *            date
	 * @return String - such as "Jan 4".
	 */
	public static String formatShortDate(Date date) {
		return SDF_SHORT.format(date);
	}

	/**
     * Parses the an ISO Compliant date string. <br>
     * Format: <b>"yyyy-MM-dd HH:mm:ss"</b>
     * <br><br>
     * @param sDate - ISO compliant date.
     * @return time
     * @throws ParseException - The ISO Date was not parsed correctly.
     *   Check ISO format.<pre>
     *   <br>"yyyy-MM-dd HH:mm:ss"</pre>
     */
	public static long parseISODate(String sDate) throws ParseException {
		// Parsed in the default time zone.
		return SDF_ISO_DATE.parse(sDate).getTime();
	}

	/**
	 * Returns the time of day only, in the 12- or 24-hour style chosen in the device settings.
	 */
	public static String formatTimestamp(long timestamp) {
		Date date = new Date(timestamp);
		return DateFormat.getTimeFormat(PingerApplication.getInstance().getBaseContext()).format(date);
	}

	/**
	 * Formate a date for a message bubble
	 *
	 * @param timestamp Time who's date should be formated
	 * @return The formatted date
	 */
	public static String formatMessageDate(long timestamp) {
		Date date = new Date(timestamp);
		return SDF_CHAT_VIEW_DATE_TIME.format(date);
	}

	/**
	 * Formats a Date in the following format: MMM d, yyyy H:mm or MMM d, yyyy h:mm a
	 *
	 * @param timestamp -
	 *            date corresponding to timestamp
	 * @return a user readable date that is formatted to the users preferences
	 */
	public static String formatDateTimeStamp(long timestamp) {

		Date date = new Date(timestamp);
		SimpleDateFormat sdf;

		// The pattern depends on the user's 24-hour setting, so a formatter is built on every
		// call.
		if (DateFormat.is24HourFormat(PingerApplication.getInstance().getApplicationContext()))
			sdf = new SimpleDateFormat("MMM d, yyyy H:mm");
		else
			sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");

		return sdf.format(date);
	}

	/**
	 * Formates a relative date for the inbox or conversation list.  It will show the last message time if the message is from today,
	 * the text yesterday if the date was yesterday, or the date if its not within the last 2 days.
	 *
	 * @param timeStamp - the date of the message
	 * @return String - formatted date for inbox and conversation views
	 */
	public static String formatChatDate(long timeStamp) {
		// calendar used to check what day the timestamp was on
		final Calendar messageCal = Calendar.getInstance();
		messageCal.set(Calendar.SECOND, 0);
		// Today's messages show the time, and the previous calendar day shows "Yesterday".
		// Anything else, including other years and future dates, shows "Jan 4" style text with no
		// year.
		messageCal.setTimeInMillis(timeStamp);

		// calendar used to compare the timestamp with.
		final Calendar calendar = Calendar.getInstance();

		String result;

		// if the days are the same then show the time
		if (messageCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
				&& messageCal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
				&& messageCal.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
			result = DateHelper.formatTimestamp(timeStamp);
		} else {
			// Calendar.add rolls across month and year boundaries. On Mar 1 this gives the last
			// day of February.
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			// check if the day was yesterday
			if (messageCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
					&& messageCal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
					&& messageCal.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
				result = YESTERDAY;
			} else {
				result = DateHelper.formatShortDate(messageCal.getTime());
			}
		}

		return result;
	}
}
