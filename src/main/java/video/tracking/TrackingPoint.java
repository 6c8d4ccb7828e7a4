/*
 * One offset-tracking URL, with its offset in milliseconds and a fired flag; once set, nothing in
 * it clears the flag.
 */
package video.tracking;

public class TrackingPoint {
    private String offsetText;
    private long offsetMillis;
    private String url;
    private boolean fired;

    public TrackingPoint(String offsetText, long offsetMillis, String url) {
        this.offsetText = offsetText;
        this.offsetMillis = offsetMillis;
        this.url = url;
        fired = false;
    }

    public long getOffsetMillis() {
        return offsetMillis;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFired() {
        return fired;
    }

    public void markFired() {
        this.fired = true;
    }
}
