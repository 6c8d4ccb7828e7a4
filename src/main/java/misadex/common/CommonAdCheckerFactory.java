/*
 * Maps a parsed ad response to the task that checks whether its creative can be shown, choosing by
 * the response's request network. HTML and VAST networks get web-view checkers fed an
 * AdRequestResult, and SDK fullscreen networks get a FullscreenAdChecker around a
 * LoadableAdHandle. Native networks first get a NativeUiAd view built on the current activity,
 * then a NativeUiAdChecker around it. Every checker receives the same AuctionLock; the HTML and
 * native checkers release it once their check settles, so the caller can wait on it. Networks not
 * listed are logged and yield null.
 */
package misadex.common;

import android.app.Activity;

import com.facebook.ads.NativeAd;
import com.galvidex.misadex.fetcher.implementors.common.helper.AdViewHolder;
import com.galvidex.misadex.managers.AdManager;

import ad.fetch2.AuctionLock;
import ad.api.LoadableAdHandle;
import ad.core.AdTask;
import ad.nativeparse.AdRequestResult;
import ads.AdDetails;
import ads.AdResponse;

import nativeui.NativeUiAd;

import views.AdDetailsNativeAdView;
import views.FacebookNativeAdView;
import app.ads.views.GoogleNativeAdView;
import views.PingerNativeAdView;
import app.ads.views.VungleNativeAdView;

import debug.Assertions;
import config.BuildConfig;

import checker.VastHtmlAdChecker;

public class CommonAdCheckerFactory {

    /**
     * adDataObject is unchecked: each case casts it to the type its network produces, so passing
     * the wrong object for a network throws ClassCastException at the cast. A null getRequest()
     * throws NullPointerException at the switch, since a Java switch on an enum dereferences the
     * value.
     */
    public static <T> AdTask createChecker(AdResponse adResponse, T adDataObject, AuctionLock lock) {
        switch (adResponse.getRequest()) {
            case IndexExchangeStatic:
            case MobileFuseApiStaticOpenRTB:
            case OpenX:
            case RubiconApi:
            case SmaatoApiStatic:
            case SmaatoApiStatic2:
            case SmaatoApiStaticOpenRTB:
            case InMobi:
            case IabStatic:
            case PubmaticApiStatic:
            case VerveApiStatic:
            case VrtcalApiStatic:
            case OpenxApiStatic:
                return new HtmlAdChecker(adResponse, (AdRequestResult) adDataObject, lock);
            case GoogleAdExchange:
            case Melsadex:
            case MelsadexStatic:
                // Both fullscreen groups build the same checker; they differ only in how the cases
                // are grouped.
                return new FullscreenAdChecker((LoadableAdHandle) adDataObject, lock);
            case Amazon:
            case AppLovinSdkStatic:
            case AppLovinSdkVideo:
            case FyberSdkStatic:
            case Vungle:
            case VungleSdkVideo:
                return new FullscreenAdChecker((LoadableAdHandle) adDataObject, lock);

            case VASTInMobi:
            case VASTRubicon:
            case VASTSmaato:
            case VASTVerve:
            case VASTVrtcal:
            case VASTOpenx:
            case VASTIab:
            case VASTPubmatic:
            case VASTSmaatoOpenRTB:
                return new VastHtmlAdChecker(adResponse, (AdRequestResult) adDataObject, lock);

            case RubiconApiNative:
            case SmaatoApiNative:
            case SmaatoApiNative2:
            case SmaatoApiNativeRichMedia2:
            case SmaatoApiNativeOpenRTB:
            case IabNative:
            case InMobiApiNativeOpenRTB:
            case PubmaticApiNative:
            case TaboolaApiNativeOpenRTB:
            case VrtcalApiNative:
                // Native views are built here, on the calling thread, with whatever activity
                // AdManager reports as current at this moment.
                NativeUiAd adView = new AdDetailsNativeAdView(currentActivity(), (AdDetails) adDataObject, adResponse);
                return new NativeUiAdChecker(adView, lock);

            case Facebook:
                FacebookNativeAdView fbView = new FacebookNativeAdView(currentActivity(), (NativeAd) adDataObject, adResponse);
                return new NativeUiAdChecker(fbView, lock);

            case GoogleSdkNative:
            case GoogleSdkHybrid:
                GoogleNativeAdView googleNativeAdView = new GoogleNativeAdView(currentActivity(), (AdViewHolder) adDataObject, adResponse);
                return new NativeUiAdChecker(googleNativeAdView, lock);

            case Pinger:
                // Pinger is the only native case that ignores adDataObject; its view is built from
                // adResponse alone.
                PingerNativeAdView pingerNativeAdView = new PingerNativeAdView(currentActivity(), adResponse);
                return new NativeUiAdChecker(pingerNativeAdView, lock);

            case VungleSdkNative:
                VungleNativeAdView vungleNativeAdView = new VungleNativeAdView(currentActivity(), (com.vungle.ads.NativeAd) adDataObject, adResponse);
                return new NativeUiAdChecker(vungleNativeAdView, lock);
        }

        // Reached only when no case returns, so callers must handle a null task.
        Assertions.log(BuildConfig.TAG, "Unhandled common ad network = " + adResponse.getRequest());
        return null;
    }

    private static Activity currentActivity() {
        return AdManager.getCurrentActivity();
    }
}
