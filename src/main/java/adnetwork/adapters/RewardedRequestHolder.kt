package adnetwork.adapters

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.RewardedAdRequest

/**
 * Holds a RewardedAdRequest. Calling getAdPayload before initialize throws, because the lateinit field
 * is still unset.
 */
class RewardedRequestHolder : RealTimeBid() {
  private lateinit var adapter: RewardedAdRequest

  override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
    adapter = RewardedAdRequest(adInfo, multiPartTrackId, false)
  }

  override fun getAdPayload(): AdRequest2 {
    return adapter
  }


}
