/*
 * Logs and sends batches of ad event reports. sendEventReport folds the events into one JSON
 * object keyed by event name, builds a prefix from the event type and optional suffix, and logs
 * both through logReportJson. It then sends the original event list as an EventBatch with the
 * log_event_json_list request and logs the callback outcome.
 */
package misadex.request;

import app.misadex.log.AdLog;
import app.misadex.log.LogFormatter;
import app.metrics.EventItem;
import app.metrics.EventBatch;
import app.network.error.ErrorListener;
import app.network.error.NetworkError;
import app.network.error.RequestError;
import com.galvidex.misadex.managers.AdManager;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportLogger {

    /**
     * Does nothing unless BASIC logging is on. Pretty-printed JSON over 500 characters is logged
     * one line per entry, each tagged with one shared random hex id and its part number. A 40-line
     * report therefore prints parts 1/40 to 40/40, which can be matched up even when other logs
     * interleave; shorter text goes out as a single entry.
     */
    private static void logReportJson(final String prefix, JSONObject eventsJson) {
        AdLog.LogArea level = AdLog.LogArea.BASIC;
        if (AdLog.isEnabled(level)) {
            AdLog.debugLog(level, "[Reports_v2] " + prefix + "Start.");
            try {
                String eventsJsonString = eventsJson.toString(2);

                // Long reports are logged line by line, tagged with a shared id and part number
                if (eventsJsonString.length() > 500) {
                    int splitEventsId = Math.abs(new Random().nextInt());
                    String[] eventList = eventsJsonString.split("\n");
                    int partsNumber = eventList.length;
                    for (int i = 0; i < partsNumber; i++) {
                        String eventsPart = eventList[i];
                        String splittedId = LogFormatter.formatTag("SplittedId", Integer.toHexString(splitEventsId))
                                + " " + LogFormatter.formatTag("Part", (i + 1) + "/" + partsNumber) + " ";
                        AdLog.debugLog(level, "[Reports_v2] " + prefix + splittedId + eventsPart);
                    }
                } else {
                    AdLog.debugLog(level, "[Reports_v2] " + prefix + "\n" + eventsJsonString);
                }
            } catch (JSONException je) {
                AdLog.errorLog(level, "[Reports_v2] " + prefix + " Exception while logging = " + je.getMessage());
            }
            AdLog.debugLog(level, "[Reports_v2] " + prefix + "End.");
        }
    }

    public static void sendEventReport(String suffix, LogFormatter.AdEventType type, List<EventItem> eventList) {
        JSONObject eventsJson = new JSONObject();

        // Events that share a name overwrite each other in the logged object, since put replaces
        // the key, and a failed put skips only that event. The batch sent below still carries the
        // full list.
        for (EventItem item : eventList) {
            try {
                eventsJson.put(item.getEventName().name(), item.getEventData());
            } catch (JSONException je) {
                AdLog.errorLog(AdLog.LogArea.BASIC, "[Reports_v2]  Exception while converting eventList to JSONObject = " + je.getMessage());
            }
        }

        LogFormatter.logEventType(AdLog.LogArea.BASIC, type);

        // With suffix "main", a type named NAME gives "[NAME_MAIN] ", and a null suffix gives
        // "[NAME] ".
        final String prefix = "[" + type.name() + (suffix != null ? "_" + suffix.toUpperCase() : "") + "] ";

        logReportJson(prefix, eventsJson);

        AdManager.getConfig().getRequestProvider().sendRequestWithCallback("log_event_json_list", new EventBatch(eventList),
                new ErrorListener() {
                    @Override
                    public void onError(RequestError e) {
                        AdLog.debugLog(AdLog.LogArea.BASIC, "[Reports_v2] " + prefix + " report successfully sent.");
                    }

                    @Override
                    public void onNetworkError(NetworkError e) {
                        AdLog.errorLog(AdLog.LogArea.BASIC, "[Reports_v2] " + prefix + "error sending report due to " + e);
                    }
                }
        );
    }
}
