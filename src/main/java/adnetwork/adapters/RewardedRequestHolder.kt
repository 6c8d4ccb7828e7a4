package adnetwork.adapters

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.RewardedAdRequest

/**
 * Holds a RewardedAdRequest. Calling getAdRequest before start throws, because the lateinit field
 * is still unset.
 */
class RewardedRequestHolder : RealTimeBid() {
  private lateinit var adapter: RewardedAdRequest

  override fun start(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
    adapter = RewardedAdRequest(adInfo, multiPartTrackId, false)
  }

  override fun getAdRequest(): AdRequest2 {
    return adapter
  }


}
