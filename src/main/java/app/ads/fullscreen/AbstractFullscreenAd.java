/*
 * Runs one fullscreen ad request for an auction. Because isReadyImmediately returns true, the base
 * start method sends every request straight to onRequest. onRequest either refuses the request and
 * releases the AuctionLock at once, or posts startProviderRequest to the main thread for a
 * subclass to carry out. Subclasses report the outcome through onAdLoaded2, onNativeAdLoaded,
 * onFailure2 or onTechnicalLimitation. Each of these sets the AdResponse status and releases the
 * stored lock, so a lock must be stored before any of them runs. The loaded object and the last
 * error are kept in fields for getResponse and getError.
 */
package app.ads.fullscreen;

import ad.api.BaseAdHandle;
import ad.fetch2.AuctionLock;
import ad.nativeparse.AdRequest2;
import ad.types.AdFillStatus;
import ads.AdResponse;
import misadex.support.ThreadUtils2;
import android.app.Activity;
import app.ads.CommaList;
import app.fullscreen.FullScreenOpportunity;
import app.fullscreen.FullScreenAdController;
import com.galvidex.misadex.fetcher.reporting.ad.ScreenNameMapper;
import com.galvidex.misadex.managers.AdManager;
import report.ClickInfo;
import report.ClickReportHelper;

public abstract class AbstractFullscreenAd extends BaseFullscreenAd {

    /**
     * Set after the first click report, so later clicks on this instance send nothing; nothing
     * here resets it.
     */
    private boolean clicked = false;
    /**
     * Stored by onRequest and read only through isSkipRequest; the base start path always passes
     * false.
     */
    private boolean skipRequest = false;
    /**
     * Lock the auction waits on; with a null value every release call below throws
     * NullPointerException.
     */
    private AuctionLock callback;
    /**
     * Filled by onResultLoaded with either an ad handle or a native object; null until a load
     * succeeds.
     */
    private Object result;
    private String error;

    @Override
    public void onRequest(AdResponse info, AuctionLock callback, boolean skipRequest) {
        this.callback = callback;
        this.skipRequest = skipRequest;
        CommaList tracker = getTracker();
        final String trackId = tracker.getRaw();
        Activity activity = AdManager.getCurrentActivity();
        boolean activityRequired = needsActivity();
        // The null-activity test is repeated inside, so only that case overwrites the error
        // message and a message set by checkRequest is kept.
        if ((activityRequired && activity == null) || !checkRequest(info, activity, tracker)) {
            if (activityRequired && activity == null) {
                info.setErrorMessage("CurrentActivity is null!");
            }
            logInfo("Request not made: " + info.getErrorMessage());
            // A capping status set by the check is kept; any other refusal becomes
            // TECHNICAL_LIMITATION unless the response has already timed out.
            if (info.getStatus() != AdFillStatus.REQUEST_CAPPING) {
                info.setStatusIfNotTimedOut(AdFillStatus.TECHNICAL_LIMITATION);
            }
            // Released right away so the auction does not wait for a provider callback that will
            // never come.
            callback.release();
        } else {
            logDebug("Make request with trackId: " + trackId);
            // markCompleted runs right after posting, not after the provider has finished.
            ThreadUtils2.postToMain(() -> performRequest(activity, tracker, info));
            info.markCompleted();
        }
    }

    private void performRequest(Activity activity, CommaList tracked, AdResponse info) {
        startProviderRequest(activity, tracked, info);
    }

    protected boolean canRequest(AdResponse info) {
        return true;
    }

    /**
     * Hook for subclasses that need the activity or tracker; by default it defers to canRequest,
     * which allows every request.
     */
    protected boolean checkRequest(AdResponse info, Activity a, CommaList tracked) {
        return canRequest(info);
    }

    protected boolean isSkipRequest() {
        return skipRequest;
    }

    protected boolean needsActivity() {
        return false;
    }

    protected final void setCallback(AuctionLock callback) {
        this.callback = callback;
    }

    protected abstract void startProviderRequest(Activity activity, CommaList tracker, AdResponse info);

    /**
     * Sets setSkipped(true) on the response; does nothing if initialize was given no response.
     */
    protected final void markShown() {
        AdResponse info = getAdInfo2();
        if (info != null) {
            info.setSkipped(true);
        }
    }

    @Override
    public Object getResponse() {
        return result;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public void onTimeout() {
        logInfo("On Timeout!");
    }

    /**
     * blackout true maps to UNFILLED and false to GENERAL_ERROR; unlike markShown, this assumes
     * the response is non-null.
     */
    protected void onFailure2(boolean blackout, String message) {
        AdResponse info = getAdInfo2();
        info.setStatusIfNotTimedOut(blackout ? AdFillStatus.UNFILLED : AdFillStatus.GENERAL_ERROR);
        error = message;
        callback.release();
        logInfo("Ad " + (blackout ? "Unfilled" : "Error")  + " with message = " + message);
    }

    protected final void onTechnicalLimitation(String message) {
        AdResponse info = getAdInfo2();
        info.setStatusIfNotTimedOut(AdFillStatus.TECHNICAL_LIMITATION);
        error = message;
        callback.release();
        logInfo("TechnicalLimitation with message = " + message);
    }

    protected final void releaseLock() {
        callback.release();
    }

    protected void onAdHide() {
        logDebug("OnAdHide");
        FullScreenAdManager.onAdHidden(getAdInfo2());
    }

    /**
     * Returns false without telling the manager when a fullscreen ad is already on screen, so the
     * caller can avoid showing a second one.
     */
    protected boolean onAdShow() {
        if (FullScreenAdManager.isAdVisibleOnScreen()) {
            logDebug("OnAdShow - Ad already visible on screen - not showing again!");
            return false;
        }
        logDebug("OnAdShow");
        FullScreenAdManager.onAdShown(getAdInfo2());
        return true;
    }

    protected final void onAdLoaded2(BaseAdHandle ah) {
        onResultLoaded(ah);
        logDebug("Ad Loaded!");
    }

    protected final void onNativeAdLoaded(Object o) {
        onResultLoaded(o);
        logDebug("Native Ad Loaded!");
    }

    /**
     * Both load paths share these steps: stamp the end time, mark FILLED unless timed out, store
     * the object, then release the lock so the auction sees the result.
     */
    private void onResultLoaded(Object o) {
        AdResponse info = getAdInfo2();
        info.setEndTime(System.currentTimeMillis());
        info.setStatusIfNotTimedOut(AdFillStatus.FILLED);
        result = o;
        callback.release();
    }

    protected final void onAdClicked() {
        if (!clicked) {
            ClickInfo clickInfo = ClickReportHelper.createFromAdInfo(getAdInfo2());
            clickInfo.setTimestamp(System.currentTimeMillis());
            FullScreenOpportunity opportunity = FullScreenAdController.getLastOpportunity();
            // The placement is the screen name mapped from the last opportunity's string form, or
            // from null when there is none.
            clickInfo.setPlacement(ScreenNameMapper.toScreenName(opportunity != null ? opportunity.toString() : null));
            ClickReportHelper.sendReport(clickInfo);
            logDebug("Ad Clicked!");
            clicked = true;
        } else {
            logDebug("Ad clicked again - click report not sent!");
        }
    }

    @Override
    public final AdRequest2 getAdPayload() {
        return null;
    }

    /**
     * Returning true makes BaseFullscreenAd skip onReady and route start straight to onRequest.
     */
    @Override
    protected final boolean isReadyImmediately() {
        return true;
    }

}
