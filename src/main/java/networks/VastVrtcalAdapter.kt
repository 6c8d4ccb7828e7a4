package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import request.TdIRequest

/**
 * Holds the Vrtcal OpenRTB VAST request of a rect. initialize must run first, or reading the
 * lateinit field in getAdPayload throws.
 */
class VastVrtcalAdapter : RealTimeBid() {
    private lateinit var adRequest: TdIRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adRequest = TdIRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
