/*
 * Builds a view that starts by showing the house default ad image and switches to a paid ad once a
 * provider implementor reports a load. The implementor is chosen from MellaViaState by provider
 * name and draws into the paid container. This class listens for the implementor's load, error and
 * click callbacks and records them in its own AdResponse, with a JSON tag holding the load state.
 * While the house container is visible, image attachment and getAdObject go to the DefaultAd
 * controller for the same format. When the view is hidden, the state is checked again and the
 * implementor is rebuilt if the provider or track id has changed.
 */
package ads2;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvidex.misadex.managers.AdManager;

import ad.api.AdHandle;

import ad.fetch2.WaterfallInfo;

import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.AdRequestType;
import ad.types.BannerAdLayout;

import misadex.support.AdLogger;
import misadex.support.AdUtils;
import misadex.support.FirstImpressionTracker;
import misadex.support.ThreadUtils2;

import ads.AdResponse;

import ads.core.AdManagerUtils;

import ads.provider.GoogleAdManagerBannerAd;

import app.misadex.log.AdLog;

import app.resources3.IdRes;
import app.resources3.LayoutIds;
import app.resources3.StyleIds;

import org.json.JSONException;
import org.json.JSONObject;

import mellavia.MellaViaImplementor;
import mellavia.MellaViaImplementorFactory;
import mellavia.MellaViaListener;
import mellavia.MellaViaState;

public class MellaVia implements AdHandle, MellaViaListener {
    /**
     * Set only by onAdLoaded and reset whenever an implementor is created; it is included in the
     * published ad tag.
     */
    private boolean adLoaded;
    private MellaViaImplementor implementor;
    /**
     * Counts loads from the current implementor. It is reset to 0 when the implementor is replaced
     * and mirrored into the ad's redirect count.
     */
    private int refreshCount;
    private final Context context;
    private final ViewGroup houseAdContainer;
    private final ViewGroup paidAdContainer;
    private final ViewGroup rootView;
    private final ImageView houseAdImage;
    private boolean visible = false;
    private final AdFormat adSize;
    private final AdResponse ad;

    public MellaVia(Context context, AdFormat adSize) {
        logDebug("MellaVia Created!");
        this.context = context;
        this.adSize = adSize;

        // Inflating with the theme wrapper makes the layout's attributes resolve against
        // MisaDexTheme. With a null parent, the root is not attached anywhere.
        rootView = (ViewGroup) View.inflate(new ContextThemeWrapper(context, StyleIds.MisaDexTheme), LayoutIds.paid_default_ad_container, null);
        houseAdContainer  = rootView.findViewById(IdRes.house_ad_container);
        houseAdImage      = rootView.findViewById(IdRes.house_ad_image_view);
        paidAdContainer   = rootView.findViewById(IdRes.paid_default_ad_container);
        // The house ad is shown first. Nothing here hides it again once onAdLoaded has switched to
        // the paid container.
        houseAdContainer.setVisibility(View.VISIBLE);
        paidAdContainer.setVisibility(View.GONE);

        ad = new AdResponse(AdNetworkType.Pinger);
        ad.setAdSource(new WaterfallInfo(adSize == AdFormat.BANNER ? AdRequestType.BANNER_DEFAULT : AdRequestType.RECT_DEFAULT));
        ad.setAdIndex(AdUtils.randomId());

        createImplementor(MellaViaState.create(getAdLayout()));
    }

    /**
     * The old implementor's views are removed from the paid container before onPause is called on
     * it, so the new implementor receives an empty container. The ad fields are reset to describe
     * the new provider with no load yet.
     */
    private void createImplementor(MellaViaState state) {
        if (implementor != null) {
            paidAdContainer.removeAllViews();
            implementor.onPause();
            logDebug("Previous MellaViaView - destroy.");
        }
        refreshCount = 0;
        adLoaded = false;
        implementor = MellaViaImplementorFactory.create(state.getProviderName());
        implementor.show(getAdLayout(), state.getTrackId(), this, paidAdContainer, context);

        ad.setCreativeId(implementor.getTypeName());
        ad.setAdPosition(implementor.getSavedTrackId());
        ad.setExtras(implementor.getParameters());
        ad.setVastXml(null);
        ad.setRedirectCount(refreshCount);
        ad.setSkipped(false);
        ad.markCompleted();
        publishAdInfo();
    }

    /**
     * Tag JSON contains the implementor's type name, its network type, whether a load has occurred
     * and the refresh count. On a JSON failure the tag is set to null.
     */
    private void publishAdInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("adId", implementor.getTypeName());
            json.put("src", implementor.getAdNetworkType().getType());
            json.put("adLoaded", adLoaded);
            json.put("refreshCount", refreshCount);
            ad.setAdTag(json.toString());
        } catch (JSONException e) {
            ad.setAdTag(null);
        }
    }

    /**
     * Any format other than BANNER maps to the LREC layout.
     */
    private BannerAdLayout getAdLayout() {
        return adSize == AdFormat.BANNER ? BannerAdLayout.BANNER : BannerAdLayout.LREC;
    }

    private DefaultAd getDefaultAd() {
        return AdManager.getAdController(adSize);
    }

    private boolean isHouseAdVisible() {
        return houseAdContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks only the first child of the paid container and records whether it is an adaptive
     * banner in the ad's verified flag.
     */
    private void updateViewIds() {
        View view = paidAdContainer.getChildAt(0);
        ad.setVerified(AdManagerUtils.isAdaptiveBannerShown(view));
    }

    private void recreateImplementor(MellaViaState state) {
        createImplementor(state);
    }

    private void logDebug(String message) {
        AdLog.debugLogByAdType(adSize, "[Paid][DefaultAd] " + message);
    }
    private void logError(String message) {
        AdLog.errorLogByAdType(adSize, "[Paid][DefaultAd] " + message);
    }

    private void showPaidAdView() {
        logDebug("showMellaViaView");
        houseAdContainer.setVisibility(View.GONE);
        paidAdContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isExpired() {return false;}
    @Override
    public void destroy() {}

    @Override
    public void onAdError(String error) {
        ad.setVastXml(error);
        logError("[" + implementor.getAdNetworkType().getType() + "] Ad failed to load: error=" + error + ", refreshCount=" + refreshCount);
        AdLogger.logEventAlways("[MellaVia AdFailedToLoad]", error, ad);
    }

    @Override
    public void setPaused(boolean visible) {
        logDebug("onVisibilityChanged(): to visible=" + visible +  " from isVisible=" + this.visible);
        if (!isHouseAdVisible() && visible && ad.getSourceConfig() == AdFormat.BANNER) {
            // check if ad view changed
            if (implementor instanceof GoogleAdManagerBannerAd) {
                ThreadUtils2.postToMain(this::updateViewIds);
            }
        }
        if (this.visible == visible) return;
        this.visible = visible;
        if (visible) {
            logDebug("MellaViaView OnResume - visibility changed to Visible.");
            implementor.onDestroy();
        } else {
            logDebug("MellaViaView OnPause - visibility changed to Hidden.");
            implementor.onResume();
            MellaViaState state = MellaViaState.resolveFor(getAdLayout());
            if (state.hasChanged()) {
                logDebug("MellaVia config (provider or trackId) changed. Recreating MellaViaImplementor.");
                ThreadUtils2.postToMain(() -> recreateImplementor(state));
            }
        }
    }

    /**
     * With the house ad showing, the DefaultAd image is attached again, which loads only when the
     * DefaultAd has data whose image is not yet shown. With the paid ad showing, only a new ad
     * index is assigned.
     */
    public AdHandle generateAd() {
        if (isHouseAdVisible()) {
            logDebug("[generateAd] default house ad is visible");
            getDefaultAd().attachToImageView(houseAdImage);
        } else {
            ad.setAdIndex(AdUtils.randomId());
            logDebug("[generateAd] paid default ad is visible, adUdid set to " + ad.getAdIndex());
        }
        return this;
    }

    @Override
    public View getView() {return rootView;}

    @Override
    public AdResponse getAdObject() {
        return isHouseAdVisible() ? getDefaultAd().getAd() : ad;
    }

    @Override
    public boolean isInvalid() {
        return false;
    }

    @Override
    public void onAdClicked() {
        logDebug("onAdClicked");
        AdLogger.logEventAlways("[MellaVia AdClicked]", null, ad);
    }

    @Override
    public void onAdLoaded() {
        if (paidAdContainer.getVisibility() != View.VISIBLE) {
            showPaidAdView();
        }
        adLoaded = true;
        refreshCount++;
        ad.setVastXml(null);
        ad.setRedirectCount(refreshCount);
        ad.setSkipped(true);
        publishAdInfo();
        logDebug("[" + implementor.getAdNetworkType().getType() + "] Ad Loaded! refreshCount=" + refreshCount);
        AdLogger.logEventAlways("[MellaVia Loaded]", null, ad);
        FirstImpressionTracker.trackPaidDefaultType(adSize);
    }

    /**
     * Changes the playback state of both this ad and the DefaultAd's ad, because either one may be
     * the ad currently reported.
     */
    public void resumeAd() {
        ad.pause();
        getDefaultAd().getAd().pause();
    }

    public void pauseAd() {
        ad.play();
        getDefaultAd().getAd().play();
    }
}
