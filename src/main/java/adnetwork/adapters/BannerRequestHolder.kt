package adnetwork.adapters

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.BannerAdRequest

/**
 * Holds a BannerAdRequest. initialize must run first, or reading the lateinit field in getAdPayload
 * throws.
 */
class BannerRequestHolder : RealTimeBid() {
    private lateinit var adapter: BannerAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adapter = BannerAdRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adapter
    }

}
