package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import request.TdRequest

/**
 * Holds the Vrtcal OpenRTB static request of a banner or rect. initialize must run first, or
 * reading the lateinit field in getAdPayload throws.
 */
class VrtcalStaticAdapter : RealTimeBid() {
    private lateinit var adRequest: TdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adRequest = TdRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
