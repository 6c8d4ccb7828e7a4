/*
 * InMobi rewarded real-time bid built from the raw parameter string, with a fixed false flag
 * passed to the request's constructor.
 */
package adnetwork.adapters;

import app.ads.CommaList;

import ad.api.AdContext;

import ads.AdResponse;

import ads.request.InMobiRewardedRequest;

import auction.RealTimeBid;

import ad.nativeparse.AdRequest2;

import com.galvidex.misadex.store.MisaDexPreferences;

/**
 * Real-time bid wrapping an InMobi rewarded request; getAdPayload returns null until initialize runs.
 */
public class SimpleBidRequest extends RealTimeBid {

  private InMobiRewardedRequest bidRequest;

  @Override
  public void initialize(AdContext context, MisaDexPreferences config, AdResponse adType, CommaList params) {
    // A null params list gives an empty app id instead of throwing NullPointerException.
    String appId = params != null ? params.getRaw() : "";
    bidRequest = new InMobiRewardedRequest(appId, adType, false);
  }

  @Override
  public AdRequest2 getAdPayload() {
    return bidRequest;
  }
}
