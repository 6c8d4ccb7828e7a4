/*
 * Loads a full-screen interstitial from the Amazon ads SDK, or a video one when built with video
 * set, through the bidding flow of BidAdBase. canRequest claims a static load flag under LOCK, and
 * startProviderRequest builds the DTBAdInterstitial and asks DTBAdRequest for a bid. The bid
 * callback then fetches the creative at once, checks the price against the floor, or in skip mode
 * records the bid for a later onBidReady or onBidLost. Each path that ends a load attempt calls
 * clearLoadInProgress; until then canRequest refuses every other request.
 */
package com.galvidex.misadex.fullscreen.providers;

import android.app.Activity;
import android.view.View;

import misadex.support.AdUtils;
import ad.HorizontalPosition;
import app.ads.fullscreen.BidAdBase;
import bidding.AmazonBidRequest;
import app.ads.CommaList;
import ad.api.BaseAdHandle;
import app.misadex.log.AdLog;
import ads.google.UsPrivacyUtil;
import ads.AdResponse;
import app.ads3.AmazonSdkInitializer;
import ad.types.AdDimensions;
import ad.types.AdNetworkType;
import ad.types.SdkProvider;
import misadex.support.AdLogger;
import misadex.support.ThreadUtils2;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class AmazonInterstitialProvider extends BidAdBase<DTBAdResponse> {
    /**
     * Both fields are static, so the video and non-video providers share one flag and only one
     * Amazon interstitial load can run at a time across all instances.
     */
    private final static Object LOCK = new Object();
    private final boolean video;
    private DTBAdInterstitial interstitialAd;
    private static boolean loadInProgress;

    public AmazonInterstitialProvider(boolean video) {
        this.video = video;
    }

    /**
     * Uses the interstitialAd created by the last startProviderRequest on this instance, so it
     * needs that call to have run first.
     */
    private void fetchAdWithBid(DTBAdResponse response) {
        final String bidInfo = SDKUtilities.getBidInfo(response);
        interstitialAd.fetchAd(bidInfo);
    }

    private static void clearLoadInProgress() {
        synchronized (LOCK) {
            loadInProgress = false;
        }
    }

    @Override
    public void onBidLost(DTBAdResponse dtbAdResponse) {
        clearLoadInProgress();
    }

    /**
     * Test-and-set under LOCK: the first caller sets the flag and gets true, and each later caller
     * gets false plus an error message on adResponse until the flag is cleared.
     */
    @Override
    protected boolean canRequest(AdResponse adResponse) {
        //we should lock  just for load ad request.
        synchronized (LOCK) {
            if (!loadInProgress) {
                loadInProgress = true;
                return true;
            } else {
                adResponse.setErrorMessage("Another " + getProviderType().getType() + " interstitial ad in progress of loading.");
            }
        }
        return false;
    }

    @Override
    protected void startProviderRequest(Activity activity, CommaList trackIdList, final AdResponse adResponse) {
        logDebug("Start requesting ad.");
        AmazonSdkInitializer.initialize();
        try {
            // The field is replaced on every request, and load() below reads it when called, so it
            // shows whichever DTBAdInterstitial this provider created last.
            interstitialAd = new DTBAdInterstitial(activity, new DTBAdInterstitialListener() {
                @Override
                public void onAdLoaded(View view) {
                    logDebug(AdLogger.getCurrentCallbackName());
                    // The flag is not cleared on load; it stays claimed while the ad waits to be
                    // shown and is released in onAdClosed or onTimeout.
                    onAdLoaded2(new BaseAdHandle() {
                        @Override
                        public AdResponse getAd() {
                            return adResponse;
                        }

                        @Override
                        public void load() {
                            logDebug("Showing ad.");
                            interstitialAd.show();
                        }
                    });
                }

                @Override
                public void onAdFailed(View view) {
                    logDebug(AdLogger.getCurrentCallbackName());
                    clearLoadInProgress();
                    onFailure2(false, "Ad failed to load");
                }

                @Override
                public void onAdClicked(View view) {
                    logDebug(AdLogger.getCurrentCallbackName());
                    AmazonInterstitialProvider.this.onAdClicked();
                }

                @Override
                public void onAdLeftApplication(View view) {
                    logDebug(AdLogger.getCurrentCallbackName());
                }

                @Override
                public void onAdOpen(View view) {
                    logDebug(AdLogger.getCurrentCallbackName());
                    // AdUtils.show runs before onAdShow and is not conditional on its result.
                    AdUtils.show(HorizontalPosition.RIGHT, adResponse.getRenderTime());
                    onAdShow();
                }

                @Override
                public void onAdClosed(View view) {
                    logDebug(AdLogger.getCurrentCallbackName());
                    // Closing ends the cycle, so the flag is released only after the hide is
                    // reported.
                    onAdHide();
                    clearLoadInProgress();
                }

                @Override
                public void onImpressionFired(View view) {
                    logDebug(AdLogger.getCurrentCallbackName());
                }
            });

            final DTBAdRequest loader = new DTBAdRequest();

            // Only the last entry of the list is used as the slot id for both the size and the
            // logged params.
            String trackId = trackIdList.getLast();

            int w = AdDimensions.fullScreenAdWidth;
            int h = AdDimensions.fullScreenAdHeight;

            // Video uses the full-screen dimensions; the plain interstitial size takes only the
            // slot id.
            if (video)
                loader.setSizes(new DTBAdSize.DTBVideo(w, h, trackId));
            else
                loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(trackId));

            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    logDebug(AdLogger.getCallbackName("adError: " + adError));
                    clearLoadInProgress();
                    // The first argument is true only for a NO_FILL error code and false for every
                    // other error.
                    onFailure2(adError.getCode() == AdError.ErrorCode.NO_FILL, "Bid failed with error code: " + adError.getCode());
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    logDebug(AdLogger.getCurrentCallbackName());

                    // The price is stored on adResponse through setVideoDuration before any
                    // branch, so it is kept even when the bid is rejected below.
                    float bidPrice = AmazonBidRequest.getBidPrice(dtbAdResponse, adResponse.getSourceConfig());
                    adResponse.setVideoDuration(bidPrice);

                    // In skip mode the bid is only recorded and nothing is fetched. The flag stays
                    // set until onBidLost, or until the ad fetched through onBidReady closes or
                    // fails.
                    if (isSkipRequest()) {
                        recordBid(dtbAdResponse, bidPrice);
                        return;
                    }
                    // getCurrentVolume supplies the floor price for this request.
                    float floorPrice = adResponse.getCurrentVolume();
                    // With no floor, any bid is accepted without reading its price, even one whose
                    // price could not be parsed.
                    if (floorPrice <= 0) {
                        final String bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                        logDebug("on-LoadBid-Success() when floorPrice=0: calling fetchAd() with HTML: " + bidInfo);
                        interstitialAd.fetchAd(bidInfo);
                    } else {
                        if (bidPrice > 0) {
                            // Example: floor 1.5 with bid 2.0 fetches the ad; the same floor with
                            // bid 1.2 is rejected with the first argument true.
                            if (bidPrice >= floorPrice) {
                                logDebug("on-LoadBid-Success(): " + getProviderType().getType() + " ad accepted [bidPrice=" + bidPrice + "] [floorPrice=" + floorPrice + "]");
                                final String bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                                logDebug("on-LoadBid-Success(): calling fetchAd() with HTML: " + bidInfo);
                                interstitialAd.fetchAd(bidInfo);
                            } else {
                                logDebug("on-LoadBid-Success(): " + getProviderType().getType() + " ad rejected [bidPrice=" + bidPrice + "] [floorPrice=" + floorPrice + "]");
                                clearLoadInProgress();
                                onFailure2(true, "AdPrice lower than FloorPrice");
                            }
                        } else {
                            // A price of zero or less means none could be read from the price
                            // point, which is reported with the first argument false.
                            clearLoadInProgress();
                            onFailure2(false, "Failed to get the Amazon bid price from pricePoint: " + SDKUtilities.getPricePoint(dtbAdResponse));
                        }
                    }
                }
            });

            // From here the code only builds a map that goes to UsPrivacyUtil.applyToMap and
            // AdLogger.logAdRequest; the request above is already issued without it.
            String appId = AdManager.getAdLoader().getAppId(getProviderType());

            Map<String, String> params = new HashMap<>();

            params.put("trackId", trackId);
            params.put("appId", appId);
            if (video)
                params.put("size", String.format("DTBAdSize.DTBVideo %dx%d", w, h));
            else
                params.put("size", "DTBAdSize.DTBInterstitialAdSize");
            // Logged as 1 in test mode and 0 otherwise.
            params.put("IABTCF_gdprApplies", MisaDexStore.getInstance().isTestMode() ? String.valueOf(1) : String.valueOf(0));
            if (MisaDexStore.getInstance().isTestMode())
                params.put("IABTCF_TCString", "CPJ7oH6PJ7oH6EsABBENBkCoAP_AAH_AAA5QHhNf_X_fbXdj-_59__t0eY1fd_r_v-Qzjhfds-8F2L_W9L0X_0E7NF36pq4KuR4ku3bBIQNtHMnUTUmxaolVrTPsak2Mr6NKJ7LkmnsZe0dYGHtfn91S-ZKZ7_7v_9f73z__vf9979_3P___3_v_7___-____f97_98DwmL_jdvtruxvH403j26NEasq_lP1fAZxwji0beATF_LelYDXqCdgC7dUVYFXI8SWbsAkIGEgCTiIqTYsESqlohkEAIEVcGEEJlyTC2MvKAsADSHx8QoJAlM8vc3kqO94patVs--9-4Tjf_644nXpfh36X_9_OW1_6OAA.f_gAAAAAAAA");
            params.put("useGeoLocation", String.valueOf(true));
            params.put("omidPartnerName", "Examplesoft");
            params.put("omidPartnerVersion", AdManager.getConfig().getVersion());

            params.put("enableLogging", String.valueOf(AdLog.getLevel() == Level.ALL));
            params.put("enableTesting", String.valueOf(AdRegistration.isTestMode()));
            UsPrivacyUtil.applyToMap(params);

            AdLogger.logAdRequest(adResponse, params, SdkProvider.AmazonSDK);
        } catch (Exception e) {
            clearLoadInProgress();
            onFailure2(false, "Failed to load with exception: " + e.getMessage());
        }
    }


    protected boolean isBidSupported() {
        return true;
    }


    /**
     * A timeout releases the flag without reporting failure here.
     */
    @Override
    public void onTimeout() {
        logDebug("onTimeout");
        clearLoadInProgress();
    }

    /**
     * The network type follows the video choice made at construction, and it also names the app id
     * and the log messages.
     */
    protected AdNetworkType getProviderType() {
        return video ? AdNetworkType.AmazonVideo : AdNetworkType.Amazon;
    }

    /**
     * Posts the fetch to the main thread rather than running it on the caller's thread.
     */
    @Override
    public void onBidReady(DTBAdResponse dtbAdResponse) {
        logDebug("Continue loading Ad from Bid");
        ThreadUtils2.postToMain(() -> fetchAdWithBid(dtbAdResponse));
    }
}
