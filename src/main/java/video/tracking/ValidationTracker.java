/*
 * Works from a VAST ad's verification entries. On first use it builds either the executable
 * verification script resources plus URLs for the other entries, or URLs only, depending on which
 * method is called first; that first mode is kept for good. fire sends the URLs as validation
 * tracking events. If they were built in fire's mode and came out empty, it sends the error URLs
 * with ERROR_VERIFICATION_UNIT_NOT_EXECUTED instead.
 */
package video.tracking;

import ad.types.AdFormat;
import ads.AdResponse;
import misadex.support.EventTracker;
import com.iab.omid.library.pinger.adsession.VerificationScriptResource;
import vast.VastErrorCode;
import vast.VastVerification;

import java.util.ArrayList;
import java.util.List;

public class ValidationTracker {
    private List<VerificationScriptResource> pixelTrackers;
    private boolean built = false;
    private boolean noUrls = false;
    private List<VastVerification> events;
    private List<String> errorUrls;
    private List<String> trackingUrls;


    public ValidationTracker(List<VastVerification> events, List<String> errorUrls){
        this.events = events;
        this.errorUrls = errorUrls;
    }

    /**
     * In pixel mode, executable items that have a resource go only to pixelTrackers, and the
     * others give getFormattedUrls(1). In fire mode every non-null item gives getFormattedUrls(2),
     * and pixelTrackers stays empty.
     */
    private void buildLists(boolean isPixelTracking){
        List<String> trackingUrls = new ArrayList<>();
        List<VerificationScriptResource> pixelTrackers = new ArrayList<>();

        if (events != null && !events.isEmpty()) {
            for (VastVerification item : events){
                if (item != null){

                    VerificationScriptResource resource = item.getResource();
                    boolean isExecutable = item.isExecutable() && resource != null;

                    if(isPixelTracking){
                        if(isExecutable){
                            pixelTrackers.add(resource);
                            continue;
                        }

                        List<String> items = item.getFormattedUrls(1);
                        trackingUrls.addAll(items);
                    }
                    else{
                        List<String> items = item.getFormattedUrls(2);
                        trackingUrls.addAll(items);
                    }
                }
            }
        }

        this.pixelTrackers = pixelTrackers;
        this.trackingUrls = trackingUrls;

        // noUrls is set only in fire's mode. In pixel mode an empty URL list still takes the
        // validation-event path, with no URLs.
        if(!isPixelTracking && trackingUrls.isEmpty()) {
            noUrls = true;
        }

        built = true;
    }

    public void fire(AdFormat context, AdResponse adResponse){
        if(!built){
            buildLists(false);
        }

        if(noUrls) {
            EventTracker.trackUrls(context, "error", MacroProcessor.replaceErrorCode(errorUrls, VastErrorCode.ERROR_VERIFICATION_UNIT_NOT_EXECUTED.getErrorCode()), adResponse);
        } else {
            EventTracker.trackUrls(context, "VASTAdValidationTrackingEvent", new MacroProcessor().replaceMacrosInAll(trackingUrls), adResponse);
        }
    }

    public List<VerificationScriptResource> getPixelTrackers(){
        if(!built){
            buildLists(true);
        }

        return pixelTrackers;
    }
}
