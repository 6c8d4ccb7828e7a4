/*
 * Gathers the metrics of one waterfall cycle and turns them into report events. These are the base
 * id, screen name, start and stop times, connection type, success flag, the parallel batches and
 * the ads requested. Set the base info and screen name before calling addParallelBatch, since each
 * batch receives them when it is added. Call markStart and markStop around the cycle. The batch
 * list and request set are synchronized collections and are copied before buildEvents iterates
 * them.
 */
package ad.report;

import android.os.Build;
import android.util.ArraySet;

import misadex.support.CalendarIntents;

import ad.report2.AdBatchInfo;
import ad.report2.AdReport;
import ad.report2.WaterfallId;

import ads.AdResponse;

import app.metrics.EventItem;
import app.metrics.MetricsEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterfallMetrics {

    // Base information about this cycle of the waterfall
    private WaterfallId baseInfo;
    // The contained sequence
    // This list is thread safe
    private final List<AdBatchInfo> parallelBatches =
        Collections.synchronizedList(new ArrayList<>());
    // Screen name
    private String screenName;

    /**
     * 10 * 60 * 1000 = 600000 ms, that is ten minutes; it is passed to CalendarIntents.clamp
     * together with the start time when the stop time is written.
     */
    private static final long MAX_WATERFALL_DURATION_MS = 10 * 60 * 1000L;
    // Timestamp to track when the metrics started
    private long startTime;
    // Timestamp to track when the metrics stopped
    private long stopTime;
    // Connection type
    private String connectionType;
    // Boolean indicating whether load was a success
    private boolean success;

    // Set of ads requested in the current waterfall
    private final Set<AdResponse> adRequests =
        Collections.synchronizedSet(new ArraySet<>());

    /**
     * baseInfo must be set before this is called, since it is dereferenced first. Connection type
     * and OS version are only written in debug form.
     */
    private JSONObject toJson(boolean isDebug) throws JSONException {
        JSONObject json = new JSONObject();

        baseInfo.putInJSONObject(json);

        json.put("isSuccess", success ? 1 : 0);
        json.put("screenName", screenName);
        json.put("startTime", startTime);
        json.put("stopTime",
                CalendarIntents.clamp(startTime, stopTime, MAX_WATERFALL_DURATION_MS));

        if (isDebug) {
            json.put("connectionType", connectionType);

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);

            json.put("deviceInfo", deviceInfo);
        }

        return json;
    }

    /**
     * Adds the given {@code AdResponses} to the collection of waterfall Ads
     * @param request The AdResponse to add
     */
    public void addAdRequest(AdResponse request) {
        // Being a set, adding the same AdResponse twice keeps one entry, as judged by its equals
        // and hashCode.
        adRequests.add(request);
    }

    /**
     * The base info and screen name held at this moment go to the batch. A later setScreenName or
     * setBaseInfo does not reach batches that were added earlier.
     */
    public void addParallelBatch(AdBatchInfo batch) {
        batch.setWaterfallId(baseInfo);
        batch.setScreenName(screenName);

        parallelBatches.add(batch);
    }

    public String getScreenName() {
        return screenName;
    }

    public void setConnectionType(String type) {
        connectionType = type;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setBaseInfo(WaterfallId baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Marks the start time of this metrics object.
     */
    public void markStart() {
        // Wall-clock milliseconds; markStop uses the same clock, so stop minus start is the cycle
        // length.
        startTime = System.currentTimeMillis();
    }

    /**
     * Marks the end time of this metrics object
     */
    public void markStop() {
        stopTime = System.currentTimeMillis();
    }

    /**
     * Events are built in this order: waterfall, then parallel batches (only when at least one
     * exists), then ad requests. The ad-request event is added even when its array is empty.
     * Unlike batches, each request report gets baseInfo and screenName at build time.
     */
    public List<EventItem> buildEvents(boolean isDebug) throws JSONException {
        List<EventItem> events = new ArrayList<>();

        JSONArray waterfalls = new JSONArray();

        waterfalls.put(toJson(isDebug));

        MetricsEvent eventName = isDebug
                ? MetricsEvent.EVENT_METRICS_ADSERVER_WATERFALL_DEBUG
                : MetricsEvent.EVENT_METRICS_ADSERVER_WATERFALL;
        events.add(new EventItem(eventName, waterfalls));

        // Copied first, because iterating a synchronized list directly would need manual locking
        // while other threads keep adding.
        List<AdBatchInfo> batches = new ArrayList<>(parallelBatches);

        if (!batches.isEmpty()) {
            JSONArray serializedBatches = new JSONArray();

            for (AdBatchInfo batch : batches) {
                JSONObject serializedBatch = batch.toJson(isDebug);
                serializedBatches.put(serializedBatch);
            }

            eventName = isDebug
                ? MetricsEvent.EVENT_METRICS_ADSERVER_PARALLEL_BATCH_DEBUG
                : MetricsEvent.EVENT_METRICS_ADSERVER_PARALLEL_BATCH;

            EventItem batchEvent = new EventItem(eventName, serializedBatches);

            events.add(batchEvent);
        }

        List<AdResponse> loads = new ArrayList<>(adRequests);
        JSONArray serializedLoads = new JSONArray();

        for (AdResponse load : loads) {
            AdReport report = AdReport.fromAdInfo(load);

            report.getWaterfallInfo().setInfo(baseInfo);
            report.getWaterfallInfo().setScreenName(screenName);

            JSONObject loadJson = report.toJson(isDebug);
            serializedLoads.put(loadJson);
        }

        eventName = isDebug
                ? MetricsEvent.EVENT_METRICS_ADSERVER_AD_REQUEST_DEBUG
                : MetricsEvent.EVENT_METRICS_ADSERVER_AD_REQUEST;
        events.add(new EventItem(eventName, serializedLoads));

        return events;
    }
}
