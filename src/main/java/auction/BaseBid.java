package auction;

import android.app.Activity;
import android.content.Context;

import ad.api.AdContext;
import ad.fetch2.AuctionLock;
import ad.types.AdFillStatus;
import ads.AdResponse;
import app.ads.CommaList;
import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexPreferences;
import misadex.support.AdLogger;

/**
 * Participant whose ad comes from an ad network's SDK. initialize hands the track ids to createAd,
 * loadAd asks requestAd to load, and the SDK's callbacks end the load through onAdReady or
 * reportError, which release the auction lock.
 */
public abstract class BaseBid implements AuctionParticipant {

    protected AdResponse adInfo;
    protected AuctionLock lock;
    private AuctionLock releasedLock;
    private String error;

    @Override
    public void initialize(AdContext context, MisaDexPreferences prefs, AdResponse adInfo, CommaList trackIds) {
        this.adInfo = adInfo;
        createAd(context, prefs, trackIds);
    }

    /**
     * Prepares the SDK's ad from the track ids; nothing is loaded yet.
     */
    protected abstract void createAd(AdContext context, MisaDexPreferences prefs, CommaList trackIds);

    @Override
    public void loadAd(AdResponse adInfo, AuctionLock lock) {
        this.adInfo = adInfo;
        this.lock = lock;
        requestAd();
    }

    /**
     * Asks the SDK for the ad prepared by createAd.
     */
    protected abstract void requestAd();

    /**
     * The loaded ad that the waterfall validates and shows, or null without one.
     */
    protected abstract Object getSelf();

    @Override
    public Object getResponse() {
        return getSelf();
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public void cancel() {
        onTimeout();
    }

    /**
     * Called when the auction stopped waiting for this ad.
     */
    protected void onTimeout() {
        logDebug("onTimeout");
    }

    /**
     * Releases the current auction lock, once.
     */
    protected final void releaseLock() {
        AuctionLock current = lock;
        if (current != null && current != releasedLock) {
            releasedLock = current;
            current.release();
        }
    }

    /**
     * The request went out to the SDK.
     */
    protected void markRequested() {
        logDebug("Ad requested");
        adInfo.markCompleted();
    }

    /**
     * No request is made this time; the auction goes on without this ad.
     */
    protected void skipRequest(String message) {
        logInfo("Request not made: " + message);
        error = message;
        adInfo.setErrorMessage(message);
        adInfo.setStatusIfNotTimedOut(AdFillStatus.TECHNICAL_LIMITATION);
        releaseLock();
    }

    /**
     * The SDK loaded the ad.
     */
    protected void onAdReady() {
        logDebug("Ad Loaded!");
        adInfo.setEndTime(System.currentTimeMillis());
        adInfo.setStatusIfNotTimedOut(AdFillStatus.FILLED);
        releaseLock();
    }

    /**
     * The SDK gave no ad.
     *
     * @param noFill true when the network had no ad to give, false for any other failure
     */
    public void reportError(String message, boolean noFill) {
        logInfo("Ad " + (noFill ? "Unfilled" : "Error") + " with message = " + message);
        error = message;
        adInfo.setErrorMessage(message);
        adInfo.setStatusIfNotTimedOut(noFill ? AdFillStatus.UNFILLED : AdFillStatus.GENERAL_ERROR);
        releaseLock();
    }

    /**
     * Records the price this ad was bought at.
     */
    protected void notifyBidValue(float bidValue) {
        adInfo.setVideoDuration(bidValue);
    }

    /**
     * The SDK reported the impression.
     */
    protected void onImpression() {
        logDebug("SDK Impression Reported.");
        adInfo.setSkipped(true);
    }

    public boolean isVideoAd() {
        return false;
    }

    protected Activity getCurrentActivity() {
        return AdManager.getCurrentActivity();
    }

    protected Context getApplicationContext() {
        return AdManager.getConfig().getContext();
    }

    /**
     * Extra text at the end of this participant's log prefix.
     */
    protected String getLogTag() {
        return "";
    }

    protected String formatLogMessage(String message) {
        return AdLogger.buildImplementorLabel(this, adInfo, false, getLogTag()) + message;
    }

    public void logDebug(String message) {
        AdLog.debugLogByAdType(adInfo == null ? null : adInfo.getSourceConfig(), formatLogMessage(message));
    }

    public void logInfo(String message) {
        AdLog.infoLogByAdType(adInfo == null ? null : adInfo.getSourceConfig(), formatLogMessage(message));
    }

    public void logWarning(String message) {
        AdLog.infoLogByAdType(adInfo == null ? null : adInfo.getSourceConfig(), formatLogMessage("Warning: " + message));
    }

    public void logError(String message) {
        AdLog.errorLogByAdType(adInfo == null ? null : adInfo.getSourceConfig(), formatLogMessage(message));
    }
}
