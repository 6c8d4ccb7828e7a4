package adnetwork.adapters

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.NativeAdRequest

/**
 * Holds a NativeAdRequest. initialize must run first, or reading the lateinit field in getAdPayload
 * throws.
 */
class NativeRequestHolder : RealTimeBid() {
    private lateinit var adapter: NativeAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adapter = NativeAdRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adapter
    }

}
