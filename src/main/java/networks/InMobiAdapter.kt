package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.InMobiBidRequest

/**
 * Holds the InMobi OpenRTB banner request; the raw track id is its site id. initialize must run
 * first, or reading the lateinit field in getAdPayload throws.
 */
class InMobiAdapter : RealTimeBid() {
    private lateinit var adRequest: InMobiBidRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adRequest = InMobiBidRequest(multiPartTrackId.raw!!, adInfo, false)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
