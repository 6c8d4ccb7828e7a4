/*
 * Mutable per-ad state for video tracking: active, started and complete flags, playback position
 * and duration, the VAST reader, the offset tracker, and a queue made once for the ad format. It
 * has no logic of its own; callers set and read each field.
 */
package video.tracking;

import ad.types.AdFormat;
import vast.VastReader;

public class TrackingSession {
    private boolean active;
    private VastReader mediaInfo;
    private long position;
    private long duration;
    /**
     * Null until setOffsetTracker is called.
     */
    private TrackingOffsetParser offsetTracker;
    private boolean started;
    private boolean complete;
    /**
     * One queue per session, so priority ordering applies across every pixel this session tracks.
     */
    private final TrackingQueue queue;

    public TrackingSession(AdFormat context) {

        this.active = false;
        this.position = 0;
        this.duration = 0;
        this.offsetTracker = null;
        this.started = false;
        this.complete = false;
        this.queue = new TrackingQueue(context);
    }

    public TrackingOffsetParser getOffsetTracker() {
        return offsetTracker;
    }

    public void setActive(boolean active){
        this.active = active;
    }

    public void setOffsetTracker(TrackingOffsetParser offsetTracker){
        this.offsetTracker = offsetTracker;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public VastReader getMediaInfo() {
        return mediaInfo;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setMediaInfo(VastReader mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public long getPosition() {
        return position;
    }

    public TrackingQueue getQueue() {
        return queue;
    }
}
