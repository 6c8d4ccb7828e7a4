/*
 * Wraps one impression, together with the previous ad's display info when there is one, into a
 * single metrics event.
 */
package ad.report2;

import app.metrics.EventItem;
import app.metrics.MetricsEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionEvents {

    private final ImpressionInfo impression;
    private final AdDisplayInfo previous;

    public ImpressionEvents(ImpressionInfo impression, AdDisplayInfo previous) {
        this.impression = impression;
        this.previous = previous;
    }

    /**
     * Returns a list with one event whose data is a one-element array holding the header, current
     * and optional previous. highBandwidth chooses both full serialization and the debug event
     * type instead of the regular one.
     */
    public List<EventItem> toEvents(boolean highBandwidth) throws JSONException {
        List<EventItem> events = new ArrayList<>();
        JSONArray eventData = new JSONArray();
        JSONObject json = new JSONObject();
        ReportHeader.addTo(json);
        json.put("current", impression.toJson(highBandwidth));
        if (previous != null) {
            json.put("previous", previous.toJson(highBandwidth));
        }
        eventData.put(json);
        events.add(new EventItem(highBandwidth ? MetricsEvent.EVENT_METRICS_ADSERVER_AD_IMPRESSION_DEBUG : MetricsEvent.EVENT_METRICS_ADSERVER_AD_IMPRESSION, eventData));
        return events;
    }
}
