/*
 * Sends tracking pixels in priority order. Requests wait in a set, and after every enqueue or
 * completion, only the requests that share the lowest priority present and are not in flight get
 * sent. So with start (1) in flight, a queued midpoint (3) waits until start completes and is
 * removed. Access to the set goes through the queue's own lock.
 */
package video.tracking;

import ad.types.AdFormat;
import ads.AdResponse;
import analytics.TrackingEvent;
import app.misadex.log.AdLog;

import java.util.HashSet;
import java.util.Set;

public class TrackingQueue {
    private final String logPrefix = "[VideoTracking_" + Integer.toHexString(hashCode()) + "] ";
    /**
     * A HashSet, so requests of equal priority have no set order between them.
     */
    private final Set<TrackingPixelRequest> requests;
    private final AdFormat context;

    public TrackingQueue(AdFormat context) {
        this.requests = new HashSet<>();
        this.context = context;
    }

    private synchronized void enqueue(TrackingPixelRequest trackingPixelRequest){
        requests.add(trackingPixelRequest);
    }

    private synchronized void dequeue(TrackingPixelRequest trackingPixelRequest){
        requests.remove(trackingPixelRequest);
    }

    /**
     * Example: with priorities {0 in flight, 2}, the minimum is 0 and nothing is returned, so 2
     * waits. An empty set leaves the minimum at MAX_VALUE and returns empty. The result is a copy.
     */
    private synchronized Set<TrackingPixelRequest> getReadyRequests(){
        Set<TrackingPixelRequest> readyRequests = new HashSet<>();
        int minPriority = Integer.MAX_VALUE;
        for (TrackingPixelRequest request : requests) {
            if(request.getPriority() < minPriority){
                minPriority = request.getPriority();
            }
        }

        for (TrackingPixelRequest request : requests) {
            if(request.getPriority() > minPriority) {
                continue;
            }

            if(!request.isInFlight()){
                readyRequests.add(request);
            }
        }

        return readyRequests;
    }

    public void track(AdFormat context, TrackingEvent event, String trackingUrl, AdResponse adResponse){
        TrackingPixelRequest trackingPixelRequest = new TrackingPixelRequest(this, context, event, trackingUrl, adResponse);

        enqueue(trackingPixelRequest);
        logInfo("OnNewEvent = "+event.name() + " noOfRequestsInQueue = " + requests.size());

        // Iterates the copied set, so sends happen outside the queue's lock while the live set can
        // change.
        for (TrackingPixelRequest readyRequest : getReadyRequests()) {
            readyRequest.send();
        }
    }

    public void logInfo(String msg){
        AdLog.debugLogByAdType(context, logPrefix + msg);
    }

    /**
     * Writes at the error log level.
     */
    public void logDebug(String msg) {
        AdLog.errorLogByAdType(context, logPrefix + msg);
    }

    /**
     * Called by TrackingPixelRequest.onComplete. Removing the request first lets requests of the
     * next priority become ready.
     */
    void onRequestComplete(TrackingPixelRequest trackingPixelRequest) {
        dequeue(trackingPixelRequest);

        for (TrackingPixelRequest readyRequest : getReadyRequests()) {
            readyRequest.send();
        }

        logInfo("OnResponseComplete noOfRequestsInQueue = " + requests.size());
    }
}
