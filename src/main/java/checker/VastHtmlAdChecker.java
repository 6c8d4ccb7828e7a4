package checker;

import android.text.TextUtils;

import ad.api.AdHandle;
import ad.core.AdComponent;
import ad.core.AdTask;
import ad.fetch2.AuctionLock;
import ad.nativeparse.AdRequestResult;
import ad.types.AdFillStatus;
import ad.types.AdFormat;
import ads.AdResponse;
import ads2.VideoAd;
import app.ad.state.PayloadState;
import app.ads.fullscreen.FullScreenAdWrapper;
import app.misadex.log.AdLog;
import app.vast.VastProcessor;
import misadex.support.ThreadUtils2;
import vast.VastErrorCode;
import video.tracking.DefaultMediaFileSelector;

/**
 * Checks a VAST creative: the response is processed (wrappers followed, model validated and a
 * media file picked) and, when that succeeds, the ad is shown as a video ad. It is ready only if
 * the VAST was valid.
 */
public class VastHtmlAdChecker extends AdTask {

    private final AdResponse adData;
    private final AdRequestResult adResponse;
    private final AuctionLock lock;
    private boolean valid;
    private VideoAd videoAd;

    public VastHtmlAdChecker(AdResponse adData, AdRequestResult adResponse, AuctionLock lock) {
        this.adData = adData;
        this.adResponse = adResponse;
        this.lock = lock;
    }

    private void logUnfilled(String message) {
        AdLog.errorLogByAdInfo(adData.getAdSource().getWfType(), "[VastHtmlAdChecker] " + message);
        adData.setErrorMessage(message);
    }

    /**
     * The lock is released whether or not the VAST is valid; an invalid one marks the ad UNFILLED
     * and gives no component.
     */
    @Override
    public AdComponent execute() {
        AdLog.infoLogByAdType(adData.getAdSource().getAdType(),
                "[VastHtmlAdChecker] Checking " + adData.getRequest().getType() + " ad");
        try {
            String vastContent = adResponse.getData();
            if (TextUtils.isEmpty(vastContent)) {
                logUnfilled("Unfilled because: emptyContent");
                adData.setStatusIfNotTimedOut(AdFillStatus.UNFILLED);
                return null;
            }

            VastProcessor processor = new VastProcessor(new DefaultMediaFileSelector(), adData.getSourceConfig());
            VastErrorCode result = processor.process(vastContent);
            if (result != VastErrorCode.ERROR_NONE) {
                logUnfilled("Unfilled because: VAST error " + result);
                adData.setStatusIfNotTimedOut(AdFillStatus.UNFILLED);
                return null;
            }

            valid = true;
            // A negative timeout never expires; the ad's own expiry still applies through isInvalid.
            videoAd = new VideoAd(processor.getVastModel(), adResponse, adData, -1);
        } finally {
            lock.release();
        }

        // Full screen and app open ads get a full screen wrapper.
        boolean isFullScreenAd = adData.getSourceConfig() == AdFormat.FULL_SCREEN
                || adData.getSourceConfig() == AdFormat.APP_OPEN;
        AdHandle adComponent = isFullScreenAd ? new FullScreenAdWrapper(adData, videoAd) : videoAd;
        return new PayloadState(adComponent);
    }

    @Override
    public boolean isReady() {
        return valid;
    }

    /**
     * The video ad is destroyed on the main thread. It does nothing if no video ad was created.
     */
    @Override
    public void start() {
        VideoAd ad = videoAd;
        if (ad != null) {
            ThreadUtils2.postToMain(ad::destroy);
        }
    }
}
