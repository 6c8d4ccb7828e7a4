package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.UnifiedAdRequest

/**
 * Holds the Smaato OpenRTB native request of a banner or rect. initialize must run first, or
 * reading the lateinit field in getAdPayload throws.
 */
class SmaatoNativeOpenRtbAdapter : RealTimeBid() {
    private lateinit var adRequest: UnifiedAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adRequest = UnifiedAdRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
