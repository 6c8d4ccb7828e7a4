/*
 * Turns raw offset-tracking entries, maps holding "offset" and "url", into TrackingPoints once the
 * media duration is known, and then hands out each point's URL once playback reaches its offset.
 * The calls must come in order: construct with the raw list, call resolveOffsets(duration), then
 * poll getDueUrls(position); before resolveOffsets runs, polling returns an empty list. The static
 * parseOffset accepts a whole-number percentage or HH:mm:ss with optional milliseconds, and
 * extractUrlsPerEvent flattens an event map into URL lists.
 */
package video.tracking;

import analytics.TrackingEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class TrackingOffsetParser {
    private List<HashMap<String, String>> rawOffsets;
    /**
     * Null until resolveOffsets runs.
     */
    private List<TrackingPoint> points;

    public TrackingOffsetParser(List<HashMap<String, String>> rawOffsets) {
        this.rawOffsets = rawOffsets;
    }

    private static TrackingPoint createPoint(long duration, HashMap<String, String> it) {
        return new TrackingPoint(it.get("offset"), parseOffsetMillis(duration, it), it.get("url"));
    }

    private static long parseOffsetMillis(long duration, HashMap<String, String> it) {
        // An entry with no offset resolves to 0, so it becomes due on the first poll.
        return it.get("offset") == null ? 0 : parseOffset(it.get("offset"), duration);
    }

    private static boolean isNotFired(TrackingPoint trackingPoint) {
        return !trackingPoint.isFired();
    }

    private static boolean isDue(long position, TrackingPoint trackingPoint) {
        return trackingPoint.getOffsetMillis() <= position;
    }

    private static String markFiredAndGetUrl(TrackingPoint trackingPoint) {
        trackingPoint.markFired();
        return trackingPoint.getUrl();
    }

    /**
     * parseOffset returns -1 for text it cannot parse, so those entries are dropped here.
     */
    private static boolean hasValidOffset(long duration, HashMap it) {
        return parseOffsetMillis(duration, (HashMap<String, String>) it) >= 0;
    }

    private static TrackingPoint toPoint(long duration, HashMap it) {
        return createPoint(duration, it);
    }

    private static boolean isNotProgressKey(Map.Entry it) {
        // Progress entries are left out of the map that extractUrlsPerEvent returns.
        return it.getKey() != TrackingEvent.progress;
    }

    private static String getUrlOf(HashMap it) {
        return (String) it.get("url");
    }

    private static List extractUrls(Map.Entry it) {
        // The raw casts assume every value is a list of HashMaps, and each element is reduced to
        // its "url", which may be null.
        return (List) ((List) it.getValue()).stream().map(it_ -> getUrlOf((HashMap) it_)).collect(Collectors.toList());
    }

    /**
     * Examples: "25%" with a duration of 8000 gives round(25*8000/100) = 2000. "12.5%" is not an
     * integer and gives -1. "00:00:05.250" gives 5250, and "00:01:30" gives 90000. Time offsets
     * ignore the duration, and percentages are not clamped to 100.
     */
    public static long parseOffset(String offset, long duration) {
        String trimmedOffset = offset.trim();
        long result = 0;

        Date parsed;
        Calendar cal;

        if (trimmedOffset.endsWith("%")) {
            // Every '%' character is removed, not just the trailing one.
            String textOffset = trimmedOffset.replace("%", "");
            try {
                long percentage = Integer.parseInt(textOffset) * 1L;
                result = Math.round((double) percentage * duration / 100);
            } catch (NumberFormatException ignore) {
                result = -1;
            }
        } else {
            try {
                parsed = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).parse(trimmedOffset);
            } catch (ParseException ignore) {
                try {
                    parsed = new SimpleDateFormat("HH:mm:ss", Locale.US).parse(trimmedOffset);
                } catch (ParseException ignore_) {
                    return -1;
                }
            }
            // The calendar and the formatter both use the default time zone, so the fields read
            // back match the parsed text.
            cal = Calendar.getInstance();
            cal.setTime(parsed);
            result = (long) cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
                    + (long) cal.get(Calendar.MINUTE) * 60 * 1000
                    + (long) cal.get(Calendar.SECOND) * 1000
                    + (long) cal.get(Calendar.MILLISECOND);
        }

        return result;
    }

    public static Map<TrackingEvent, List<String>> extractUrlsPerEvent(HashMap<TrackingEvent, List<HashMap<String, String>>> offsetMap) {
        return offsetMap
                .entrySet()
                .stream()
                .filter(it -> isNotProgressKey(it))
                .collect(Collectors.toMap(it -> it.getKey(), it -> extractUrls(it)));
    }

    /**
     * Each point is returned at most once, because it is marked fired as it is collected. Every
     * point that became due since the last poll comes back together: after a jump from 0 to 6000,
     * points at 2000 and 5000 are both returned.
     */
    public List<String> getDueUrls(long position){
        if(points != null) {
            return points.stream()
                    .filter(it -> isNotFired(it))
                    .filter(it -> isDue(position, it))
                    .map(it -> markFiredAndGetUrl(it))
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    public TrackingOffsetParser resolveOffsets(long duration){
        if(rawOffsets != null) {
            points = rawOffsets.stream()
                    .filter(it -> hasValidOffset(duration, it))
                    .map(it -> toPoint(duration, it))
                    .collect(Collectors.toList());
            // Clearing the raw list makes later calls keep the first resolution, even with a
            // different duration. The method returns this so calls can be chained.
            this.rawOffsets = null;
        }
        return this;
    }
}
