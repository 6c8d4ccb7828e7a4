/*
 * Gets a bid from Facebook's bidding kit for a native ad, then loads the ad from the bid payload.
 * createAd builds the bidder on the main thread. Later, setLoaded posts retrieveBid, whose
 * BidCallback sends the bid either to the auction path (onBidReady or onBidLost) or to
 * runFloorPriceAuction. Static flags guarded by requestLock allow one request at a time for banner
 * and for rectangle. The load, error, loss and failure paths clear that flag again.
 */
package adnetwork.adapters;

import app.ads.CommaList;

import ad.api.AdContext;

import auction.AbstractBid;

import misadex.support.AdEventHelper;
import misadex.support.AdLogger;
import misadex.support.ThreadUtils2;

import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.SdkProvider;

import ads.google.UsPrivacyUtil;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexPreferences;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request to Facebook AdNetwork with full auction
 * and handle the response.
 */
public class FacebookBidRequest extends AbstractBid<BidWithNotification> implements NativeAdListener {

  /**
   * This lock is static, so the in-progress flags coordinate all Facebook requests, not just this
   * object.
   */
  private static final Object requestLock = new Object();
  /**
   * True while a banner request runs. Only banner and rectangle formats are limited to one request
   * at a time; other formats are never blocked.
   */
  private static boolean bannerInProgress;
  private static boolean rectInProgress;
  private NativeAdBase nativeAd;
  protected BidderWithNotifier bidder;

  /**
   * Divides the kit's price by 100 to get the figure logged as price$; for example, 250 becomes
   * 2.5. The cast to double keeps the fraction.
   */
  public static double getBidPrice(BidWithNotification ad) {
    return ((double) ad.getPrice()) / 100.0;
  }

  /**
   * Only banner and rectangle formats are tracked, so any other format reports false here.
   */
  private boolean isRequestInProgress() {
    if (adInfo.getSourceConfig() == AdFormat.BANNER) {
      return bannerInProgress;
    } else if (adInfo.getSourceConfig() == AdFormat.RECT) {
      return rectInProgress;
    } else {
      return false;
    }
  }

  /*
    Whether the bid failure reason means that no bid was returned.
   */
  public static boolean isNoBidError(String error) {
    // This is an exact, case-insensitive match on the kit's failure text; a null reason gives
    // false.
    return "Failed to get a bid".equalsIgnoreCase(error);
  }

  @Override
  protected Object getSelf() {
    // Returns null until loadAd has succeeded, and again once the ad is invalidated.
    return nativeAd != null && nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated()
        ? nativeAd : null;
  }

  @Override
  protected void setLoaded(boolean bid) {
    logInfo("Submit" + (bid ? "Bid" : "") + "Request");
    // Retrieval is posted to the main thread, where startBidRequest also builds the bidder. The
    // bid flag chooses the auction path (true) or the floor-price path (false) in BidCallback.
    ThreadUtils2.postToMain(() -> retrieveBid(bid));
  }

  /**
   * Outside a real-time auction the bid is requested and then checked against the floor price.
   */
  @Override
  protected void requestAd() {
    // Passing false makes the callback run runFloorPriceAuction instead of the auction path.
    setLoaded(false);
  }

  @Override
  protected void createAd(AdContext context, MisaDexPreferences config, CommaList params) {
    // The bidder is built on the main thread, and this call waits for that to finish before
    // returning.
    ThreadUtils2.runOnMainBlocking(() -> startBidRequest(params));
  }

  /**
   * Create the biddingkit object and request the bid.
   *
   * @param params the placement id, optionally followed by the app id
   */
  private void startBidRequest(CommaList params) {
    final SdkProvider sdkProvider = SdkProvider.FacebookSDK;

    // If the SDK is not ready, this starts initialization and drops the request without setting
    // the in-progress flag; no bidder is built in this call.
    if (!AdManager.getImpressionTracker().isSdkInitialized(sdkProvider)) {
      logWarning("SDK not initialized. Starting initialization on demand.");
      AdManager.getImpressionTracker().configure(sdkProvider);
      return;
    }

    // The check and the mark happen under one lock, so two requests for the same format cannot
    // both pass the check.
    synchronized (requestLock) {
      if (isRequestInProgress()) {
        logWarning("[FacebookBidRequestImplementor] AdRequest in Progress. Not starting another request.");
        return;
      }

      markRequestInProgress();
    }

    // The first entry is the placement id. A second entry, if present, is taken as the app id
    // through getLast, so with three or more entries the middle ones are ignored.
    String placementId = params.getFirst();

    final String appId;
    if (params.size() > 1) {
      appId = params.getLast();
    } else {
      // Falls back to the app id configured for the Facebook network in the ad loader.
      appId = AdManager.getAdLoader().getNetworkParam(AdNetworkType.Facebook);
    }

    FacebookAdBidFormat format = getAdBidFormat();
    String bidderToken = BidderTokenProvider.getBidderToken(getApplicationContext());
    boolean testMode = MisaDexStore.getInstance().isTestMode();

    logInfo("Creating request with appId=" + appId + " and placementId=" + placementId);

    // The kit's test mode follows the store's global test flag.
    bidder = new FacebookBidder.Builder(appId, placementId, format, bidderToken).setTestMode(testMode).buildWithNotifier();

    Map<String, String> details = new HashMap<>();
    details.put("appId", appId);
    details.put("placementId", placementId);
    details.put("adFormat", format.toString());
    details.put("bidderToken", bidderToken);
    details.put("testMode", String.valueOf(testMode));

    // This key is recorded in the details only in test mode.
    if (testMode) {
      details.put("turnOnSDKDebugger", String.valueOf(true));
    }

    // Lets UsPrivacyUtil add its flag to the map before the map is stored on adInfo and logged.
    UsPrivacyUtil.applyLduFlag(details);

    adInfo.setExtras(details);

    AdLogger.logRequestDetails(adInfo.getSourceConfig(), adInfo.getRequest(), adInfo.getAdIndex(), details,
        AdManager.getImpressionTracker().getSdkVersion2(sdkProvider));
  }

  private void retrieveBid(boolean isBid) {
    if (bidder != null) {
      // markRequested runs as soon as the callback is handed over; the bid itself may arrive
      // later.
      bidder.retrieveBidWithNotificationCompleted(new BidCallback(this, isBid));
      markRequested();
    } else {
      logWarning("Facebook bidRequest object is null in requestAd.");
    }
  }

  private void destroyNativeAd() {
    if (nativeAd != null) {
      nativeAd.destroy();
    }
  }

  final void runFloorPriceAuction(BidWithNotification bid, double rtp) {
    // The floor is read from adInfo's default-duration field, and the bid price is written into
    // its video-duration field.
    double floorPrice = adInfo.getDefaultDuration();

    adInfo.setVideoDuration((float) rtp);

    logInfo("Running the FloorPrice auction [price$=" + rtp + "] [floor$=" + floorPrice + "]");

    // Equal prices win. For example, rtp 1.5 against a floor of 1.5 loads the ad and sends
    // notifyWin, while 1.49 sends notifyLoss, reports a no-bid error and frees the format's slot.
    if (rtp >= floorPrice) {
      // The in-progress flag stays set after a win until onAdLoaded, onError or a loadAd exception
      // clears it.
      loadAdFromBid(bid);
      bid.notifyWin();
      logBidResult(true, rtp, floorPrice);
    } else {
      bid.notifyLoss();
      logBidResult(false, rtp, floorPrice);
      reportError("Bid lost. RTP lower than floorPrice.", true);
      clearRequestInProgress();
    }
  }

  @Override
  public void onBidReady(BidWithNotification result) {
    logInfo("ContinueLoadingBid");
    // On the auction path the winning bid is loaded without any floor check.
    loadAdFromBid(result);
    result.notifyWin();
  }

  @Override
  public void onBidLost(BidWithNotification result) {
    logInfo("MarkBidLost");
    result.notifyLoss();
    // Losing the auction ends the request, so the format's slot is freed.
    clearRequestInProgress();
  }

  public void destroy() {
    // Destruction is posted to the main thread, where the native ad was created and loaded.
    ThreadUtils2.postToMain(this::destroyNativeAd);
  }

  @Override
  public void onAdClicked(Ad ad) {
    logInfo(AdLogger.getCallbackName("adPlacementId=" + ad.getPlacementId()));
    // A click is reported through trackAdDisplay with no extra data.
    AdEventHelper.trackAdDisplay(adInfo, null);
  }

  @Override
  public void onAdLoaded(Ad ad) {
    logInfo(AdLogger.getCallbackName("adPlacementId=" + ad.getPlacementId()));
    onAdReady();
    clearRequestInProgress();
  }

  @Override
  public void onError(Ad ad, AdError adError) {
    // A null AdError still yields a readable reason; in that case the no-bid flag below is false.
    String reason = adError != null ?
        adError.getErrorMessage() :
        "No known error cause: adError object is null";

    logInfo(AdLogger.getCallbackName("adError: " + reason + ", adPlacementId=" + ad.getPlacementId()));
    // Only the NO_FILL error code is reported as a no-bid; any other error counts as a real
    // failure.
    reportError("Error loadingAd with reason: " + reason,
        adError != null && adError.getErrorCode() == AdError.NO_FILL.getErrorCode());
    clearRequestInProgress();
  }

  @Override
  public void onLoggingImpression(Ad ad) {
    logInfo(AdLogger.getCallbackName("adPlacementId=" + ad.getPlacementId()));
    onImpression();
  }

  @Override
  public void onMediaDownloaded(Ad ad) {
    logInfo(AdLogger.getCallbackName("adPlacementId=" + ad.getPlacementId()));
  }

  private void loadAdFromBid(BidWithNotification bid) {
    logInfo("Loading ad from bid response bidHashCode=" + bid.hashCode());
    // Each bid gets its own native ad for the bid's placement id. Because this object is the
    // listener, load results arrive in onAdLoaded or onError.
    nativeAd = createNativeAd(bid);

    // Configure the AdConfig with the bid
    NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig()
        .withAdListener(FacebookBidRequest.this)
        .withBid(bid.getPayload())
        .build();

    final NativeAdBase ad = nativeAd;

    // Without this catch, a throw from loadAd would skip clearRequestInProgress and leave the
    // format's slot taken.
    try {
      ad.loadAd(config);
    } catch (Exception e) {
      reportError("Exception in loadAd(config)" + e.getMessage(), false);
      clearRequestInProgress();
    }
  }

  /**
   * Overridable so a subclass can load a different native ad type from the bid; pair it with
   * getAdBidFormat, which returns NATIVE here.
   */
  protected NativeAdBase createNativeAd(BidWithNotification bid) {
    return new NativeAd(getApplicationContext(), bid.getPlacementId());
  }

  protected FacebookAdBidFormat getAdBidFormat() {
    return FacebookAdBidFormat.NATIVE;
  }

  private void logBidResult(boolean isBidWon, double rtp, double floor) {
    Map<String, String> details = new HashMap<>();
    // Values are logged as plain double strings; for example, a win at 2.5 against 1.0 gives
    // BidWon, RTP 2.5, Floor 1.0.
    details.put("isBidWon", isBidWon ? "BidWon" : "BidLoss");
    details.put("RTP", Double.toString(rtp));
    details.put("Floor", Double.toString(floor));

    AdLogger.logBidRequest(adInfo.getSourceConfig(), adInfo.getRequest().getType(), adInfo.getAdIndex(), details);
    logInfo((isBidWon ? "BidWon " : "BidLoss ") + rtp + ", Floor " + floor);
  }

  /**
   * Package-visible so BidCallback can free the slot when a bid fails. It takes the lock so it
   * cannot interleave with the check-and-mark in startBidRequest.
   */
  final void clearRequestInProgress() {
    synchronized (requestLock) {
      if (adInfo.getSourceConfig() == AdFormat.BANNER) {
        bannerInProgress = false;
      } else if (adInfo.getSourceConfig() == AdFormat.RECT) {
        rectInProgress = false;
      }
    }
  }

  /**
   * The caller must hold requestLock; this is called only inside the synchronized block in
   * startBidRequest.
   */
  private void markRequestInProgress() {
    if (adInfo.getSourceConfig() == AdFormat.BANNER) {
      bannerInProgress = true;
    } else if (adInfo.getSourceConfig() == AdFormat.RECT) {
      rectInProgress = true;
    }
  }
}
