/*
 * One queued tracking pixel for a single event URL, with its priority taken from EventPriorities.
 * send marks the request in flight under its own lock and passes the URL to EventTracker, with
 * itself as the callback. onComplete removes it from the queue, which may send the next ready
 * requests, and then clears the in-flight flag.
 */
package video.tracking;

import ad.types.AdFormat;
import ads.AdResponse;
import misadex.support.EventTracker;
import analytics.TrackingEvent;

public class TrackingPixelRequest implements ResponseCallback{

    private int priority;
    private boolean inFlight;
    private TrackingQueue queue;
    private AdFormat context;
    private TrackingEvent event;
    private String trackingUrl;
    private AdResponse ad;

    TrackingPixelRequest(TrackingQueue queue, AdFormat context, TrackingEvent event, String trackingUrl, AdResponse ad) {
        this.queue = queue;
        this.context = context;
        this.event = event;
        this.trackingUrl = trackingUrl;
        this.ad = ad;
        priority = EventPriorities.priorityOf(event);
    }

    @Override
    public void onComplete(boolean isSucceeded) {
        queue.logInfo("RequestCompleted success = " + isSucceeded + " " + this.toString());
        // The queue removes this request before it scans for ready ones, so this request is not
        // sent again even though its flag is still set.
        queue.onRequestComplete(this);
        synchronized (this){
            inFlight = false;
        }
    }

    public int getPriority() {
        return priority;
    }

    public synchronized boolean isInFlight() {
        return inFlight;
    }

    public void send(){
        synchronized (this){
            // A second send while the request is in flight returns at once, so the queue's
            // repeated scans never send one request twice.
            if(inFlight){
                return;
            }
            inFlight = true;
        }

        queue.logInfo("RequestStarted " + this.toString());

        EventTracker.trackUrl(context, event.name(), trackingUrl, ad, this);
    }

    @Override
    public String toString() {
        return "VideoTrackingPixel" +
                " [priority = " + getPriority() + "]" +
                " [event = " + event.name() + "]" +
                " [trackingUrl = " + trackingUrl + "]";
    }
}
