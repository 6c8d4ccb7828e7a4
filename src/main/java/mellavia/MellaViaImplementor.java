/*
 * Base class for provider ad implementors. show() empties the target layout and asks the
 * subclass's createView for the ad view. It then records in MisaDexStore which provider type and
 * track id were used for the layout type, and adds the view. The layout type stored by show is the
 * store key for getSavedTrackId and picks the log area for the log helpers, so both depend on show
 * having run first. The lifecycle hooks do nothing here and are meant to be overridden.
 */
package mellavia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.BannerAdLayout;
import app.misadex.log.AdLog;
import com.galvidex.misadex.store.MisaDexStore;

/**
 * Shows a provider's ad in a layout and saves the provider type and track id used, which
 * MellaViaState reads back.
 */
public abstract class MellaViaImplementor {
    private BannerAdLayout adType;

    /**
     * Cleared at each show call, so subclasses fill it during createView for the current ad only;
     * getParameters returns this same map.
     */
    protected Map<String, String> parameters = new HashMap<>();

    private String getProviderType() {
        return getAdNetworkType().getType();
    }

    public void onResume() {

    }

    public void onPause() {
        
    }

    public void onDestroy() {
        
    }

    public void show(final BannerAdLayout adType,
                     final String providerTrackId,
                     MellaViaListener listener,
                     final ViewGroup adLayout,
                     final Context context) {
        // Must be set before logInfo below, whose log area depends on isBanner.
        this.adType = adType;
        parameters.clear();
        adLayout.removeAllViews();

        logInfo("Create implementor for adType " + adType + " with trackId/placementId: " + providerTrackId);
        View adView = createView(providerTrackId, listener, context);

        // Saved before the view is added; MellaViaState.hasChanged later compares against these
        // two values.
        MisaDexStore.getInstance().saveProviderName(getAdType(), getProviderType());
        MisaDexStore.getInstance().saveTrackId(getAdType(), providerTrackId);
        adLayout.addView(adView);
    }

    public abstract AdNetworkType getAdNetworkType();

    public Map<String, String> getParameters() {
        return parameters;
    }

    protected BannerAdLayout getAdType() {
        return adType;
    }

    public String getSavedTrackId() {
        return MisaDexStore.getInstance().getSavedTrackId(getAdType());
    }

    protected abstract View createView(String trackId, MellaViaListener adListener, Context context);

    public abstract String getTypeName();

    /**
     * Any layout other than BANNER is logged under the RECT format.
     */
    protected boolean isBanner() {
        return adType == BannerAdLayout.BANNER;
    }

    protected final void logInfo(String message) {
        AdLog.debugLogByAdType(
                isBanner() ? AdFormat.BANNER : AdFormat.RECT,
                "[Paid][DefaultAd] [" + getProviderType() + "] " + message);
    }

    protected final void logDebug(String message) {
        AdLog.errorLogByAdType(
                isBanner() ? AdFormat.BANNER : AdFormat.RECT,
                "[Paid][DefaultAd] [" + getProviderType() + "] " + message);
    }

}
