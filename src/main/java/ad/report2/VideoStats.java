/*
 * Summarizes VAST video playback for reporting as a duration in seconds, VAST metadata and five
 * 0/1 progress flags derived from the furthest tracking event reached. markProgress sets the flag
 * for that event and for every earlier stage, so a midpoint event yields start, firstQuartile and
 * midPoint as 1 and the rest as 0.
 */
package ad.report2;

import analytics.TrackingEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStats {

    private final float durationSeconds;
    private String videoPlaybackError = null;
    private String vastVersion = "";
    private int adsInVastXml = 0;

    // video reporting values
    private int started = 0;
    private int firstQuartileReached = 0;
    private int midpointReached = 0;
    private int thirdQuartileReached = 0;
    private int completed = 0;

    public VideoStats(long durationMillis, TrackingEvent trackingEvent, int adsInXml, String vastAdVersion, String playbackError) {
        // Milliseconds to seconds, e.g. 15500 becomes 15.5.
        this.durationSeconds = durationMillis * 1.0F / 1000.0F;
        vastVersion = vastAdVersion;
        adsInVastXml = adsInXml;
        videoPlaybackError = playbackError;
        if (trackingEvent != null) {
            markProgress(trackingEvent);
        }
    }

    private void markProgress(TrackingEvent event) {
        // A value with no case here leaves every flag at 0.
        switch (event) {
            case start:
                started = 1;
                break;
            case firstQuartile:
                firstQuartileReached = 1;
                started = 1;
                break;
            case midpoint:
                midpointReached = 1;
                firstQuartileReached = 1;
                started = 1;
                break;
            case thirdQuartile:
                thirdQuartileReached = 1;
                midpointReached = 1;
                firstQuartileReached = 1;
                started = 1;
                break;
            case complete:
                completed = 1;
                thirdQuartileReached = 1;
                midpointReached = 1;
                firstQuartileReached = 1;
                started = 1;
                break;
        }
    }

    /**
     * The progress flags and duration are always written. full adds the VAST metadata, plus
     * videoPlaybackError when it is non-null, and these are the same keys AdDisplayInfo strips
     * from stored JSON for short output.
     */
    public JSONObject toJson(boolean full) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("start", started);
        json.put("firstQuartile", firstQuartileReached);
        json.put("midPoint", midpointReached);
        json.put("thirdQuartile", thirdQuartileReached);
        json.put("complete", completed);
        json.put("duration", durationSeconds);
        if (full) {
            json.put("adsInVastXml", adsInVastXml);
            json.put("vastVersion", vastVersion);
            if (videoPlaybackError != null) {
                json.put("videoPlaybackError", videoPlaybackError);
            }
        }
        return json;
    }
}
