package adnetwork.adapters

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.SpotAdRequest

/**
 * Holds a SpotAdRequest. initialize must run before getAdPayload, or the lateinit field throws on
 * access.
 */
class SpotAdRequestHolder : RealTimeBid() {
    private lateinit var adapter: SpotAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adapter = SpotAdRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adapter
    }


}
