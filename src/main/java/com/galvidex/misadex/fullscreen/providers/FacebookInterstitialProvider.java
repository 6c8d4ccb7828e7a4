/*
 * Loads a Facebook interstitial through Facebook Bidding Kit: it requests a bid, then loads the ad
 * with the bid payload if the bid wins. canRequest first refuses until the SDK is marked
 * initialized, then claims a static load flag under LOCK. The bid callback either records the bid
 * in skip mode, for a later onBidReady or onBidLost, or runs a floor-price check at once. The flag
 * is released when the ad loads, on any error or loss, and on timeout.
 */
package com.galvidex.misadex.fullscreen.providers;

import android.app.Activity;

import misadex.support.AdUtils;
import ad.HorizontalPosition;
import app.ads.fullscreen.BidAdBase;
import adnetwork.adapters.FacebookBidRequest;
import app.ads.CommaList;
import ad.api.BaseAdHandle;
import ads.google.UsPrivacyUtil;
import ads.AdResponse;
import ad.types.AdNetworkType;
import ad.types.SdkProvider;
import misadex.support.AdLogger;
import misadex.support.ThreadUtils2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.HashMap;
import java.util.Map;

public class FacebookInterstitialProvider extends BidAdBase<BidWithNotification> {
    private final static Object LOCK = new Object();
    /**
     * Static, so all instances share one flag and only one Facebook interstitial load runs at a
     * time.
     */
    private static boolean loadInProgress;

    /**
     * Each listener is bound to one adResponse and one InterstitialAd; the handle passed on load
     * reads that ad's state, not any later one.
     */
    private InterstitialAdListener createListener(final AdResponse adResponse, final InterstitialAd interstitialAd) {
        return new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                logDebug(AdLogger.getCurrentCallbackName());
                // AdUtils.show runs only when onAdShow returns true.
                if (onAdShow()) {
                    AdUtils.show(HorizontalPosition.LEFT, adResponse.getRenderTime());
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                logDebug(AdLogger.getCurrentCallbackName());
                onAdHide();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logDebug(AdLogger.getCurrentCallbackName());
                onAdLoaded2(new BaseAdHandle() {
                    @Override
                    public boolean isExpired() {
                        // The handle counts as expired once the SDK no longer reports the ad as
                        // loaded.
                        return !interstitialAd.isAdLoaded();
                    }

                    @Override
                    public AdResponse getAd() {
                        return adResponse;
                    }

                    @Override
                    public void load() {
                        interstitialAd.show();
                    }
                });
                // Unlike the show path, the flag is released as soon as the ad loads, so another
                // request may start while this ad waits to be shown.
                clearLoadInProgress();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                logDebug(AdLogger.getCallbackName("adError: " + adError.getErrorMessage()));
                // Only error code 1001 sets the first argument of onFailure2 to true.
                boolean skipRTP = adError.getErrorCode() == 1001;
                onFailure2(skipRTP, "Failed to load with code : " + adError.getErrorCode());
                clearLoadInProgress();
            }

            @Override
            public void onAdClicked(Ad ad) {
                logDebug(AdLogger.getCurrentCallbackName());
                FacebookInterstitialProvider.this.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logDebug(AdLogger.getCurrentCallbackName());
            }
        };
    }

    private static void initializeSdk(SdkProvider sdkProvider) {
        AdManager.getImpressionTracker().configure(sdkProvider);
    }

    /**
     * The listener gets getAdInfo2() rather than an adResponse passed in, so this works both from
     * the auction and from onBidReady.
     */
    private void loadBidAd(Activity activity, BidWithNotification bid) {
        InterstitialAd interstitialAd = new InterstitialAd(activity, bid.getPlacementId());
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withBid(bid.getPayload())
                        .withAdListener(createListener(getAdInfo2(), interstitialAd))
                        .build());

        // The win is reported right after the load is issued, before its result arrives.
        bid.notifyWin();
    }

    private void clearLoadInProgress() {
        synchronized (LOCK) {
            loadInProgress = false;
        }
    }

    /**
     * getCurrentVolume supplies the floor, and a bid equal to it wins; for example an RTP of 0.8
     * against a floor of 1.0 reports a loss, while 1.0 loads the ad.
     */
    private void runFloorPriceAuction(Activity activity, AdResponse adResponse, BidWithNotification bidWithNotification, double rtp) {
        double floorPrice = adResponse.getCurrentVolume();
        logDebug("Running the floorPriceAuction [price$=" + rtp + "] [floor=" + floorPrice + "]");
        if (rtp >= floorPrice) {
            logDebug("Bid won. Loading the InterstitialAd.");
            loadBidAd(activity, bidWithNotification);
        } else {
            // The loser is notified before the failure is reported and the flag released.
            bidWithNotification.notifyLoss();
            onFailure2(true, "Bid lost. RTP lower than floorPrice.");
            clearLoadInProgress();
        }
    }

    @Override
    protected boolean canRequest(AdResponse adResponse) {
        SdkProvider sdkProvider = SdkProvider.FacebookSDK;
        // When the impression tracker reports the SDK as uninitialized, it is configured on the
        // main thread, the caller waits for that, and this request is still refused.
        if (!AdManager.getImpressionTracker().isSdkInitialized(sdkProvider)) {
            logDebug("SDK Not Initialized.");
            adResponse.setErrorMessage("SDK Not Initialized.");
            ThreadUtils2.runOnMainBlocking(() -> initializeSdk(sdkProvider));
            return false;
        }
        //we should lock  just for load ad request.
        synchronized (LOCK) {
            if (!loadInProgress) {
                loadInProgress = true;
            } else {
                logDebug("InterstitialAdRequest in Progress. Not starting another request.");
                adResponse.setErrorMessage("InterstitialAdRequest in Progress. Not starting another request.");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void startProviderRequest(Activity activity, CommaList trackIdList, final AdResponse adResponse) {
        // The whole raw list string is used as the placement id, not a single entry.
        String placementId = trackIdList.getRaw();
        String appId = AdManager.getAdLoader().getAppId(AdNetworkType.Facebook);
        FacebookAdBidFormat adBidFormat = FacebookAdBidFormat.INTERSTITIAL;
        // Fetched synchronously on the calling thread before the bid request is built.
        String bidderTokenProvider = BidderTokenProvider.getBidderToken(getAppContext());
        boolean testMode = MisaDexStore.getInstance().isTestMode();

        new FacebookBidder.Builder(appId, placementId, adBidFormat, bidderTokenProvider)
                .setTestMode(testMode)
                .buildWithNotifier()
                .retrieveBidWithNotificationCompleted(new BidResponseCallback() {
                    @Override
                    public void handleBidResponse(BidWithNotification bidWithNotification) {
                        logDebug(AdLogger.getCurrentCallbackName());

                        // The price is stored on adResponse through setVideoDuration before either
                        // branch.
                        float bidPrice = (float) FacebookBidRequest.getBidPrice(bidWithNotification);
                        adResponse.setVideoDuration(bidPrice);

                        // In skip mode the bid is only recorded. The flag stays set until
                        // onBidLost, or until the ad loaded through onBidReady reports load or
                        // error.
                        if (isSkipRequest()) {
                            recordBid(bidWithNotification, bidPrice);
                            return;
                        }

                        runFloorPriceAuction(activity, adResponse, bidWithNotification, bidPrice);
                    }

                    @Override
                    public void handleBidResponseFailure(String s) {
                        logDebug(AdLogger.getCallbackName("errorMessage: " + s));
                        // The first argument comes from FacebookBidRequest.isNoBidError on the
                        // failure message.
                        onFailure2(FacebookBidRequest.isNoBidError(s), "Bid request failed with : " + s);
                        clearLoadInProgress();
                    }
                });

        // The map only feeds the privacy flag and the request log; the bid request above is
        // already sent.
        Map<String, String> map = new HashMap<>();

        map.put("appId", appId);
        map.put("placementId", placementId);
        map.put("adFormat", adBidFormat.toString());
        map.put("bidderToken", bidderTokenProvider);
        map.put("testMode", String.valueOf(testMode));
        if (testMode)
            map.put("turnOnSDKDebugger", String.valueOf(true));
        UsPrivacyUtil.applyLduFlag(map);

        AdLogger.logAdRequest(adResponse, map, SdkProvider.FacebookSDK);
    }


    protected boolean isBidSupported() {
        return true;
    }


    @Override
    public void onTimeout() {
        logDebug("onTimeout");
        clearLoadInProgress();
    }

    /**
     * Tells the bidder it lost, then frees the flag held since canRequest.
     */
    @Override
    public void onBidLost(BidWithNotification bidWithNotification) {
        logDebug("Mark bid lost");
        bidWithNotification.notifyLoss();
        clearLoadInProgress();
    }

    @Override
    public void onBidReady(BidWithNotification bidWithNotification) {
        logDebug("Continue loading Ad from Bid");
        // Runs on the caller's thread and needs a current activity; without one the bid is neither
        // loaded nor reported lost, and the flag is released.
        Activity activity = AdManager.getCurrentActivity();
        if (activity == null) {
            onFailure2(false, "Unable to load Ad from Bid. CurrentActivity is null.");
            clearLoadInProgress();
            return;
        }
        loadBidAd(activity, bidWithNotification);
    }

}
