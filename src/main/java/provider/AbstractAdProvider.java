package provider;

import ad.api.BaseAdHandle;
import ad.types.AdFormat;
import ads.AdResponse;
import app.ads.fullscreen.AbstractFullscreenAd;

/**
 * Base of the full-screen providers that load their ad through an ad network SDK. The subclass
 * starts the SDK request in startProviderRequest and reports the result with onAdLoaded2 or
 * onFailure2; the loaded ad is shown by running the handle made with {@link #createHandle}.
 */
public abstract class AbstractAdProvider extends AbstractFullscreenAd {

    private final AdFormat format;

    protected AbstractAdProvider(AdFormat format) {
        this.format = format;
    }

    public static AdFormat appOpenType() {
        return AdFormat.APP_OPEN;
    }

    public static AdFormat nativeType() {
        return AdFormat.NATIVE_AD;
    }

    @Override
    protected String getLogTag() {
        return "[" + format.getValue() + "]";
    }

    /**
     * The ad response this provider loads.
     */
    public AdResponse getAdInfo() {
        return getAdInfo2();
    }

    /**
     * The SDK could not show the loaded ad: the ad counts as hidden again.
     */
    protected void onShowFailed() {
        logInfo("Show failed!");
        onAdHide();
    }

    /**
     * The handle given to onAdLoaded2: loading it shows the ad with {@code show}.
     */
    protected BaseAdHandle createHandle(final Runnable show) {
        final AdResponse adInfo = getAdInfo2();
        return new BaseAdHandle() {
            @Override
            public AdResponse getAd() {
                return adInfo;
            }

            @Override
            public void load() {
                show.run();
            }
        };
    }

    /**
     * Called when the holder of a loaded native ad lets it go. The auction lock was already
     * released when the ad loaded, so this only logs.
     */
    protected void notifyAdReady() {
        logDebug("Native ad holder released.");
    }
}
