package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import com.galvidex.misadex.store.MisaDexStore
import ads.request.OmidStaticRequest

/**
 * Holds the IAB Open Measurement static validation request for the ad's format. initialize must
 * run first, or reading the lateinit field in getAdPayload throws.
 */
class IabStaticAdapter : RealTimeBid() {
    private lateinit var adRequest: OmidStaticRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        // The ad is marked locked before the request is built, as for the full screen variant.
        adInfo.setLocked(true)
        adRequest = OmidStaticRequest(MisaDexStore.getInstance().adConfig == true, adInfo.sourceConfig, adInfo.requestId)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
