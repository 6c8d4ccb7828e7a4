/*
 * Holds one Open Measurement session for a video ad. setupSession must run first. It reads the
 * verifications and error URLs from the VAST reader, obtains a session for the ad, creates a video
 * ad session from the executable verification scripts, registers the player view, starts the
 * session and registers load events. It then fires validation tracking whether or not a session
 * exists. After that, startSession adds friendly obstructions, and sendEvent and trackEvent
 * forward to the session; with no session they do nothing or only log.
 */
package video.tracking;

import ads.AdResponse;
import ads.lock.OpenMeasurementSession;
import analytics.TrackingEvent;
import app.misadex.log.AdLog;
import com.galvidex.misadex.video.VideoPlayerView;
import util.ViewHelperPair;
import vast.VastReader;
import vast.VastVerification;
import com.iab.omid.library.pinger.adsession.VerificationScriptResource;

import java.util.List;

public class OpenMeasurementHandler {
    private OpenMeasurementSession adSession = null;
    /**
     * Makes obstructions get added once per session; a fullscreen call resets it.
     */
    private boolean sessionStarted = false;

    public void sendEvent(ViewHelperPair pair) {
        if(adSession != null)
            adSession.addFriendlyObstruction2(pair);
    }

    public String getSessionKey() {
        // Returns "-1" when there is no session or no integration identity, and otherwise
        // "name/version".
        return (adSession == null || adSession.getIntegrationIdentity2() == null) ? "-1" : adSession.getIntegrationIdentity2().getName() + "/" + adSession.getIntegrationIdentity2().getVersion();
    }

    public void trackEvent(TrackingEvent event, AdResponse ad, int delay) {
        if (adSession != null) {
            String type = ad.getRequest().getType() + " [" + ad.getAdIndex() + "]";
            adSession.trackVideoEvent(event, ad.getSourceConfig(), type, delay);
        } else {
            AdLog.infoLogByAdType(ad.getAdSource().getAdType(),"[OpenMeasurementHandler][OMID] open measurement not set for " + event.toString() + "[ " +  ad.getCreativeId() + " ]");
        }
    }

    public void startSession(ViewHelperPair[] views, boolean isFullscreen) {
        if (adSession != null) {
            // Fullscreen clears every existing obstruction and resets the flag, so the views
            // passed in this call are registered fresh.
            if(isFullscreen) {
                adSession.removeAllFriendlyObstructions2();
                sessionStarted = false;
            }
            if (!sessionStarted) {
                adSession.addFriendlyObstructions(views);
                sessionStarted = true;
            }
        }
    }

    public void setupSession(VideoPlayerView videoPlayerView, AdResponse adResponse, VastReader vastReader){
        List<VastVerification> verificationList = vastReader.getVerifications();
        List<String> errorUrls = vastReader.getErrors();
        ValidationTracker validationTracker = new ValidationTracker(verificationList, errorUrls);
        // Replaces any earlier session and may be null.
        adSession = OpenMeasurementSession.obtain(adResponse);
        if (adSession != null) {
            // getPixelTrackers is called before fire, so the tracker builds its lists in
            // pixel-tracking mode. If no session was obtained, fire builds them in its own mode
            // instead.
            List<VerificationScriptResource> pixelTrackers = validationTracker.getPixelTrackers();
            boolean isAdSessionCreated = adSession.createVideoAdSession(pixelTrackers);
            if (isAdSessionCreated) {
                adSession.registerAdView2(videoPlayerView);
                String type = adResponse.getRequest().getType() + " [" + adResponse.getAdIndex() + "]";
                AdLog.infoLogByAdType(adResponse.getAdSource().getAdType(), "[OpenMeasurementHandler][OMID] Native Video adSession created for " + type);

                // A failure in any of these three steps is only logged. adSession stays assigned,
                // so later calls still go to it.
                try {
                    adSession.createEventPublishers();
                    adSession.startAdSession();
                    adSession.registerMediaAdLoadEvents();
                } catch (IllegalArgumentException | IllegalStateException e) {
                    AdLog.errorLog(AdLog.LogArea.SDK, "[OpenMeasurementHandler]IllegalArgumentException | IllegalStateException occurred in setupOpenMeasurement()");
                }

            } else
                AdLog.errorLogByAdType(adResponse.getAdSource().getAdType(), "[OpenMeasurementHandler][OMID] adSession failed to instantiate");
        }
        // Runs on every path, even when no session was obtained or creation failed.
        validationTracker.fire(adResponse.getAdSource().getAdType(), adResponse);
    }
}
