package adnetwork.adapters

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.NativeAdRequest

/**
 * Holds a NativeAdRequest. start must run first, or reading the lateinit field in getAdRequest
 * throws.
 */
class NativeRequestHolder : RealTimeBid() {
    private lateinit var adapter: NativeAdRequest

    override fun start(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adapter = NativeAdRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdRequest(): AdRequest2 {
        return adapter
    }

}
