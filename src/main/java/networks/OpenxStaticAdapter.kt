package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import requests.PubmaticRequest

/**
 * Holds the OpenX OpenRTB static request of a banner or rect. initialize must run first, or
 * reading the lateinit field in getAdPayload throws.
 */
class OpenxStaticAdapter : RealTimeBid() {
    private lateinit var adRequest: PubmaticRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adRequest = PubmaticRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
