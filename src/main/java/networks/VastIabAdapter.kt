package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import com.galvidex.misadex.store.MisaDexStore
import ads.request.OmidVastRequest

/**
 * Holds the IAB Open Measurement VAST validation request. initialize must run first, or reading
 * the lateinit field in getAdPayload throws.
 */
class VastIabAdapter : RealTimeBid() {
    private lateinit var adRequest: OmidVastRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        // The ad is marked locked before the request is built, as for the full screen variant.
        adInfo.setLocked(true)
        adRequest = OmidVastRequest(MisaDexStore.getInstance().adConfig == true, adInfo.requestId)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
