/*
 * Creates ClickInfo objects and sends them as click metric events through ReportLogger. sendReport
 * first sends the debug report, when debug reports are enabled, and then the regular one, each as
 * a separate event. Log messages for both debug and error output carry a fixed prefix.
 */
package report;

import misadex.request.ReportLogger;

import misadex.support.AdEventHelper;

import ads.AdResponse;

import app.misadex.log.AdLog;
import app.misadex.log.LogFormatter;

import app.metrics.EventItem;
import app.metrics.MetricsEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickReportHelper {
    public static ClickInfo createForIna(String rawJson) {
        logDebug("[createClickInfoForINA]");
        return new ClickInfo(rawJson);
    }

    public static ClickInfo createFromAdInfo(AdResponse adInfo) {
        logDebug("[createClickInfoFromAdInfo]");
        return new ClickInfo(adInfo);
    }

    private static void logDebug(String msg) {
        log(msg, false);
    }

    private static void log(String msg, boolean error) {
        String str = "[Reports_v2][ClickReportHelper] " + msg;
        if (error) {
            AdLog.errorLog(AdLog.LogArea.BASIC, str);
        } else {
            AdLog.debugLog(AdLog.LogArea.BASIC, str);
        }
    }

    private static void logError(String msg) {
        log(msg, true);
    }

    public static void sendReport(ClickInfo info) {
        logDebug("[sendReport] Start");

        // Each version calls toJson on its own, and the regular report is sent whether or not
        // debug reports are enabled.
        if (AdEventHelper.shouldSendDebugReports()) {
            sendReportInternal( info, true ); // debug version
        }
        sendReportInternal( info, false ); // regular version

        logDebug("[sendReport] End.");
    }

    private static void sendReportInternal(ClickInfo info, boolean debug) {
        try {
            JSONArray jsonArray = new JSONArray();
            // The debug flag selects both the full JSON and the debug event type.
            JSONObject json = info.toJson( debug );
            jsonArray.put( json );

            List<EventItem> events = new ArrayList<>();
            events.add( new EventItem( debug ? MetricsEvent.EVENT_METRICS_ADSERVER_AD_CLICK_DEBUG : MetricsEvent.EVENT_METRICS_ADSERVER_AD_CLICK, jsonArray) );

            ReportLogger.sendEventReport( null, LogFormatter.AdEventType.CLICK, events);
        } catch (JSONException e) {
            logError("[sendReport] Unable to generate json from clickInfo. Message = " + e.getMessage());
        }
    }
}
