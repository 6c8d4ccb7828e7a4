package interstitial;

import android.app.Activity;

import ad.types.AdFormat;
import ads.AdResponse;
import app.ads.CommaList;
import provider.AbstractAdProvider;

/**
 * Base of the full-screen interstitial providers: the subclass loads the SDK's interstitial in
 * {@link #loadAd} and says whether the SDK needs the current activity.
 */
public abstract class AbstractInterstitialProvider extends AbstractAdProvider {

    protected AbstractInterstitialProvider(AdFormat format) {
        super(format);
    }

    protected AbstractInterstitialProvider() {
        this(createDefaultTracker());
    }

    /**
     * The format interstitials are reported under.
     */
    protected static AdFormat createDefaultTracker() {
        return AdFormat.FULL_SCREEN;
    }

    protected abstract void loadAd(Activity currentActivity, CommaList multiPartTrackId, AdResponse adInfo);

    protected boolean requiresCurrentActivity() {
        return false;
    }

    @Override
    protected final void startProviderRequest(Activity activity, CommaList tracker, AdResponse info) {
        loadAd(activity, tracker, info);
    }

    @Override
    protected final boolean needsActivity() {
        return requiresCurrentActivity();
    }
}
