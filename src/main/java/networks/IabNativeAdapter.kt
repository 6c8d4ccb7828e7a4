package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import com.galvidex.misadex.store.MisaDexStore
import ads.request.OmidNativeRequest

/**
 * Holds the IAB Open Measurement native validation request. initialize must run first, or reading
 * the lateinit field in getAdPayload throws.
 */
class IabNativeAdapter : RealTimeBid() {
    private lateinit var adRequest: OmidNativeRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        // The ad is marked locked before the request is built, as for the full screen variant.
        adInfo.setLocked(true)
        adRequest = OmidNativeRequest(MisaDexStore.getInstance().adConfig == true, adInfo.requestId)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
