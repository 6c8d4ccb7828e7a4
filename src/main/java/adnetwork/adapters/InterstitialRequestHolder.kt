package adnetwork.adapters

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.InterstitialAdRequest

/**
 * Holds an InterstitialAdRequest. initialize must run first, or reading the lateinit field in
 * getAdPayload throws.
 */
class InterstitialRequestHolder : RealTimeBid() {
    private lateinit var adapter: InterstitialAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adapter = InterstitialAdRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adapter
    }


}
