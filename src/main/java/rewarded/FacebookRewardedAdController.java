/*
 * Runs one Facebook rewarded video load as a bid. createAd takes the placement from the raw track
 * ids, requestAd builds and loads the SDK ad on the main thread, and the SDK then answers through
 * the listener methods. A load feeds onAdReady, a failure feeds reportError, and a logged
 * impression feeds onImpression. Clicks, completion and close are only logged.
 */
package rewarded;

import ad.api.AdContext;
import ad.api.Readiness;
import app.ads.CommaList;
import auction.BaseBid;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.galvidex.misadex.store.MisaDexPreferences;
import misadex.support.AdLogger;
import misadex.support.ThreadUtils2;

/**
 * Loads a Facebook rewarded video for the placement named by the track id. The loaded
 * participant is this controller, which the waterfall checks for readiness.
 */
public class FacebookRewardedAdController extends BaseBid implements Readiness, RewardedVideoAdListener {

    private String placementId;
    private RewardedVideoAd rewardedVideoAd;

    @Override
    protected Object getSelf() {
        return this;
    }

    @Override
    protected void createAd(AdContext context, MisaDexPreferences prefs, CommaList trackIds) {
        // A missing track id list gives a null placement, which the next check turns into a
        // skipped request.
        placementId = trackIds != null ? trackIds.getRaw() : null;
        if (placementId == null || placementId.isEmpty()) {
            skipRequest("Null placementId!");
            return;
        }
        logDebug("Create rewardedVideoAd with placementId = " + placementId);
    }

    @Override
    protected void requestAd() {
        // Checked again here so that a null or empty placement never reaches the SDK constructor.
        if (placementId == null || placementId.isEmpty()) {
            skipRequest("rewardedVideo placementId is null");
            return;
        }
        // The SDK ad is created and loaded on the main thread.
        ThreadUtils2.postToMain(() -> {
            rewardedVideoAd = new RewardedVideoAd(getApplicationContext(), placementId);
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(this).build());
        });
        // Marked right after posting, before the main thread has built the ad, so isReady stays
        // false until the SDK reports a load.
        markRequested();
    }

    /**
     * True only while a loaded ad is held that the SDK has not invalidated.
     */
    @Override
    public boolean isReady() {
        // Read once into a local so that all three checks look at the same ad object.
        RewardedVideoAd ad = rewardedVideoAd;
        return ad != null && ad.isAdLoaded() && !ad.isAdInvalidated();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        logDebug(AdLogger.getCurrentCallbackName());
        onAdReady();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String reason = adError != null ? adError.getErrorMessage() : "No known error cause: adError object is null";
        logDebug(AdLogger.getCallbackName("adError: " + reason));
        // The flag is true only when the SDK's error code equals NO_FILL's; a null adError gives
        // false.
        reportError("Failed to load with: " + reason,
                adError != null && adError.getErrorCode() == AdError.NO_FILL.getErrorCode());
    }

    @Override
    public void onAdClicked(Ad ad) {
        logDebug(AdLogger.getCurrentCallbackName());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        logDebug(AdLogger.getCurrentCallbackName());
        onImpression();
    }

    @Override
    public void onRewardedVideoCompleted() {
        logDebug(AdLogger.getCurrentCallbackName());
    }

    @Override
    public void onRewardedVideoClosed() {
        logDebug(AdLogger.getCurrentCallbackName());
    }
}
