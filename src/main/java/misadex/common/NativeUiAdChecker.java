/*
 * Checks a native UI ad view by waiting for its load callback. execute() only attaches a listener
 * and returns a PayloadState right away, wrapped for FULL_SCREEN and APP_OPEN formats. The outcome
 * arrives later on the listener. On success it sets loaded and releases the shared semaphore; on
 * failure it records the error, marks GENERAL_ERROR, releases and destroys the ad. start()
 * schedules the view's destroy on the main thread.
 */
package misadex.common;

import ad.api.AdEventListener;
import ad.api.AdHandle;
import ad.core.AdComponent;
import ad.core.AdTask;
import ad.fetch2.AuctionLock;
import ad.types.AdFillStatus;
import ad.types.AdFormat;
import ads.AdResponse;
import misadex.support.ThreadUtils2;
import app.misadex.log.AdLog;
import app.ad.state.PayloadState;
import app.ads.fullscreen.FullScreenAdWrapper;
import nativeui.NativeUiAd;

import java.util.concurrent.Semaphore;

public class NativeUiAdChecker extends AdTask {

    private NativeUiAd adView;
    private Semaphore semaphore;
    private boolean loaded;
    private AdResponse adData;

    /**
     * The auction lock is stored as a plain Semaphore. The response is taken from the view, so log
     * lines and status updates go to the same AdResponse the view was built with.
     */
    public NativeUiAdChecker(NativeUiAd adView, AuctionLock lock) {
        this.adView = adView;
        this.semaphore = lock;
        this.adData = adView.getAdResponse();
    }

    private class ViewLoadListener implements AdEventListener {

        @Override
        public void onAdLoaded(NativeUiAd ad) {
            AdLog.debugLogByAdInfo(adData.getAdSource().getWfType(),
                    "[CommonNativeUIAdChecker] Native UI view loaded successfully: adNetwork = "
                            + "[" + adData.getRequest().getType() + "], adType = [" + adData.getSourceConfig() + "]");
            // loaded is written before release, and a Semaphore release happens-before a later
            // acquire, so a waiter woken by it sees true from isReady().
            loaded = true;
            semaphore.release();
        }

        @Override
        public void onAdFailed(NativeUiAd ad, NativeUiAd.Error error) {
            AdLog.errorLogByAdInfo(adData.getAdSource().getWfType(),
                    "[CommonNativeUIAdChecker] Native UI view loaded with error: " + error.getMessage()
                            + ", adNetwork = [" + adData.getRequest().getType() + "], adType = ["
                            + adData.getSourceConfig() + "]");
            adData.setErrorMessage(error.getMessage());
            adData.setStatusIfNotTimedOut(AdFillStatus.GENERAL_ERROR);
            semaphore.release();
            // A failed load never sets loaded, so isReady() stays false after this path.
            ad.destroy();
        }
    }

    private void destroyView() {
        adView.destroy();
    }

    @Override
    public AdComponent execute() {
        AdLog.debugLogByAdInfo(adData.getAdSource().getWfType(),
                "[CommonNativeUIAdChecker] Loading native UI ad into view: adNetwork = [" + adData.getRequest().getType() + "]");

        adView.setAdListener(new ViewLoadListener());

        boolean isFullScreenAd =
                (adData.getSourceConfig() == AdFormat.FULL_SCREEN
                        || adData.getSourceConfig() == AdFormat.APP_OPEN);

        AdHandle adComponent = isFullScreenAd ? new FullScreenAdWrapper(adData, adView) : adView;

        return new PayloadState(adComponent);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void start() {
        ThreadUtils2.postToMain(this::destroyView);
    }
}
