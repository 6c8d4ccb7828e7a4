package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.InstreamAdRequest

/**
 * Holds the Verve OpenRTB VAST request of a rect. initialize must run first, or reading the
 * lateinit field in getAdPayload throws.
 */
class VastVerveAdapter : RealTimeBid() {
    private lateinit var adRequest: InstreamAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adRequest = InstreamAdRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
