/*
 * Ranks the five playback-progress events from start (1) to complete (5) in playback order; every
 * other event gets 0, which TrackingQueue sends first because lower ranks go out earlier.
 */
package video.tracking;

import analytics.TrackingEvent;

public final class EventPriorities {

    public static int priorityOf(TrackingEvent event){
        switch (event){
            case start:
                return 1;
            case firstQuartile:
                return 2;
            case midpoint:
                return 3;
            case thirdQuartile:
                return 4;
            case complete:
                return 5;
            default:
                return 0;
        }
    }
}
