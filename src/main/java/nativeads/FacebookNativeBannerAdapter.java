/*
 * Loads a Facebook Audience Network native banner ad from a bid, validates it, caches it and later
 * renders it into a host view. createNativeAd builds the NativeBannerAd from the bid's placement
 * id and keeps a reference to it. onAdLoaded then checks that the callback's ad is that same
 * instance, that it is loaded and not invalidated, and that the advertiser name is not empty. On
 * success it stores an AdDetails, puts a holder for the ad into AdCache under adInfo and passes
 * the callback to the superclass; every failure goes to reportError instead. The holder's
 * attachToView swaps any previously tagged ad view in the host for a freshly inflated, filled and
 * registered layout.
 */
package nativeads;

import adnetwork.adapters.FacebookBidRequest;

import ads.AdDetails;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import java.util.Arrays;
import java.util.List;

import app.misadex.log.AdLog;

import ad.refresh.InboxNativeAdHandler;

import app.resources3.IdRes;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;

import misadex.support.AdCache;
import misadex.support.AdLabels;
import misadex.support.AdLogger;
import misadex.support.ValidationErrors;

import ad.types.AdFormat;

public class FacebookNativeBannerAdapter extends FacebookBidRequest {
    // Tag marking the Facebook ad view added to a host view.
    private static final Object facebookViewTag = 68242;
    private AdDetails adResponse;
    private NativeBannerAd nativeBannerAd;

    public static void removeExistingFacebookView(View view) {
        // Only a ViewGroup can hold the tagged view, and only the first match found is removed, so
        // a later attach replaces the old layout rather than stacking a second one.
        if (view instanceof ViewGroup) {
            View existingView = view.findViewWithTag(facebookViewTag);
            if (existingView != null) {
                ((ViewGroup) view).removeView(existingView);
                AdLog.debugLogByAdType(AdFormat.NATIVE_AD, "Remove FacebookView fromView");
            }
        }
    }

    @Override
    protected Object getSelf() {
        // Stays null until onAdLoaded accepts an ad and creates the AdDetails.
        return this.adResponse;
    }

    @Override
    protected FacebookAdBidFormat getAdBidFormat() {
        return FacebookAdBidFormat.NATIVE_BANNER;
    }

    @Override
    protected NativeAdBase createNativeAd(BidWithNotification bidWithNotification) {
        // The reference is kept so that onAdLoaded can compare the callback's ad against this
        // exact instance.
        NativeBannerAd nativeBannerAd = new NativeBannerAd(getApplicationContext(), bidWithNotification.getPlacementId());
        this.nativeBannerAd = nativeBannerAd;
        return nativeBannerAd;
    }

    @Override
    public void onAdClicked(Ad ad) {
        logInfo(AdLogger.getCurrentCallbackName());
        // The click is reported under the same adInfo that the ad was cached under.
        InboxNativeAdHandler.onInaSdkAdClicked(this.adInfo);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeBannerAd nativeBannerAd = this.nativeBannerAd;
        // A callback for any other ad is logged and ignored.
        if (nativeBannerAd != ad) {
            logError("[onAdLoaded] FacebookAd != ad.");
            return;
        }
        logInfo("[onAdLoaded] facebookAd.isAdLoaded()=" + nativeBannerAd.isAdLoaded() + ", facebookAd.isAdInvalidated()=" + nativeBannerAd.isAdInvalidated());
        // Both conditions must hold; an ad that loaded but was invalidated takes the error branch
        // below.
        if (nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated()) {
            final String advertiserName = nativeBannerAd.getAdvertiserName();
            final String adSocialContext = nativeBannerAd.getAdSocialContext();
            logInfo("Title = [" + advertiserName + "]");
            logInfo("Description = [" + adSocialContext + "]");
            // Only "title", taken from the advertiser name, is validated, so an empty social
            // context still passes. Example: an empty advertiser name yields the key list
            // ["title"], the error is reported and nothing is cached.
            List<String> emptyFieldKeys = new ValidationErrors().addField("title", advertiserName).getEmptyFieldKeys();
            if (!emptyFieldKeys.isEmpty()) {
                reportError(ValidationErrors.formatEmptyFieldMessages(emptyFieldKeys), false);
                logError("Facebook Native ad load error: " + getError());
            } else {
                // After this, getSelf returns a non-null value.
                this.adResponse = new AdDetails("", "", "");
                // Cached under this adInfo. The holder owns the ad's lifecycle: destroy,
                // readiness, unregistering and rendering.
                AdCache.getInstance().putAd(this.adInfo, new AdCache.AdHolder<NativeBannerAd>(nativeBannerAd) {
                    @Override
                    public void destroy() {
                        this.sdkAd.destroy();
                    }

                    @Override
                    public boolean isReady() {
                        NativeBannerAd sdkAd = this.sdkAd;
                        // The ad can be invalidated after it was accepted, so readiness is checked
                        // again on each call rather than fixed at load time.
                        return sdkAd != null && ((NativeBannerAd) sdkAd).isAdLoaded() && !this.sdkAd.isAdInvalidated();
                    }

                    @Override
                    public void stop() {
                        FacebookNativeBannerAdapter.this.logInfo("[RemoveTrackingView]");
                        // Undoes the registerViewForInteraction made in attachToView.
                        this.sdkAd.unregisterView();
                    }

                    @Override
                    public void attachToView(View view) {
                        // Clearing the old tagged layout first keeps at most one ad layout in the
                        // host.
                        FacebookNativeBannerAdapter.removeExistingFacebookView(view);
                        // The host must be a ViewGroup; any other View makes this cast throw.
                        ViewGroup viewGroup = (ViewGroup) view;
                        Context context = view.getContext();
                        // Themed context so the inflated layout resolves its styles from
                        // MisaDexTheme.
                        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, StyleIds.MisaDexTheme);
                        // Inflated with no parent; the layout is added to the host only at the
                        // end, after it has been filled and registered.
                        View inflatedView = View.inflate(contextThemeWrapper, LayoutIds.facebook_ina_layout, null);
                        NativeAdLayout nativeAdLayout = (NativeAdLayout) inflatedView;
                        MediaView mediaView = (MediaView) nativeAdLayout.findViewById(IdRes.facebook_icon);
                        TextView textView = (TextView) nativeAdLayout.findViewById(IdRes.facebook_title);
                        TextView textView2 = (TextView) nativeAdLayout.findViewById(IdRes.facebook_description);
                        TextView textView3 = (TextView) nativeAdLayout.findViewById(IdRes.facebook_button);
                        TextView textView4 = (TextView) nativeAdLayout.findViewById(IdRes.facebook_sponsored);
                        RelativeLayout relativeLayout = (RelativeLayout) nativeAdLayout.findViewById(IdRes.facebook_ad_choices_container);
                        // The sponsored label is chosen by AdLabels from the ad's translated
                        // sponsored text and the app's sponsored_label string.
                        textView4.setText(AdLabels.resolveSponsorName(FacebookNativeBannerAdapter.this.adInfo, this.sdkAd.getSponsoredTranslation(), context.getString(StringIds.sponsored_label), false));
                        textView.setText(advertiserName);
                        textView2.setText(adSocialContext);
                        String callToAction = AdLabels.resolveAdvertiserName(FacebookNativeBannerAdapter.this.adInfo, this.sdkAd.getAdCallToAction(), null, false);
                        // When the resolved call-to-action text is empty, the button is set to
                        // GONE (8) instead of being shown blank.
                        if (!TextUtils.isEmpty(callToAction)) {
                            textView3.setText(callToAction);
                        } else {
                            textView3.setVisibility(8);
                        }
                        // The AdChoices container is optional in the layout; when present it is
                        // made VISIBLE (0) and holds a single-icon AdOptionsView.
                        if (relativeLayout != null) {
                            AdOptionsView adOptionsView = new AdOptionsView(context, this.sdkAd, nativeAdLayout);
                            adOptionsView.setSingleIcon(true);
                            relativeLayout.setVisibility(0);
                            relativeLayout.addView(adOptionsView);
                            FacebookNativeBannerAdapter.this.logInfo("[SetTrackingView] AdChoicesView added.");
                        }
                        ((NativeBannerAd) this.sdkAd).registerViewForInteraction(inflatedView, mediaView, Arrays.asList(mediaView, textView, textView2, textView3));
                        // This tag is what removeExistingFacebookView looks for on the next
                        // attach.
                        inflatedView.setTag(FacebookNativeBannerAdapter.facebookViewTag);
                        viewGroup.addView(inflatedView);
                        FacebookNativeBannerAdapter.this.logInfo("[SetTrackingView] FacebookAdView added.");
                    }
                });
                // The superclass callback runs only after adResponse is set and the ad is cached.
                super.onAdLoaded(ad);
            }
        } else {
            // Reached when the ad is not loaded or has been invalidated.
            logError("In onAdLoaded event - facebookAd is not loaded.");
            reportError("In onAdLoaded event - facebookAd is not loaded.", false);
        }
    }
}
