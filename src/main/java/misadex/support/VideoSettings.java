/*
 * Holds mutable video state for an ad. By default it is enabled, has state 1, an empty label, no
 * stream URL and timestamp 0. Static helpers check media file extensions and switch off an ad's
 * video by disabling its event bus and sending a message.
 */
package misadex.support;

import ads.AdResponse;
import analytics.TrackingEvent;
import app.messaging3.MessageDispatcher;

/**
 * Video settings of an ad, with helpers for media URLs.
 */
public class VideoSettings {

    public static final String[] MEDIA_EXTENSIONS = {"3gp", "mp4", "m4a", "ts", "mkv", "m4v", "webm"};

    public static final int[] SUPPORTED_TYPES = {2, 3, 5, 6, 7, 8};

    public static final int[] DEFAULT_TYPES = {2};

    private boolean enabled = true;

    private int state = 1;

    private String label = "";

    private String streamUrl = null;

    private TrackingEvent config;

    private long timestampMillis = 0;

    public static boolean hasMediaExtension(String url) {
        for (String extension : MEDIA_EXTENSIONS) {
            // The match is case-sensitive and must sit at the very end, so "clip.MP4" and
            // "v.mp4?x=1" both give false.
            if (url.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    public static void suppressAdVideo(AdResponse adInfo) {
        // The event bus is disabled before message 2107 is sent with the ad's format.
        adInfo.getEventBus().setEnabled(false);
        MessageDispatcher.sendMessage(2107, adInfo.getSourceConfig());
    }

    public int getState() {
        return state;
    }

    public TrackingEvent getConfig() {
        return config;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setConfig(TrackingEvent config) {
        this.config = config;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTimestampMillis(long timestampMillis) {
        this.timestampMillis = timestampMillis;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
