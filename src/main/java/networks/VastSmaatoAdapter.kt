package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import adnetwork.adapters.AdRequestSender
import ads.AdResponse
import ads.request.VastVideoRequest
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexPreferences
import com.galvidex.misadex.store.MisaDexStore

/**
 * Holds the Smaato VAST request of a rect. No dimension or video type is set, so the network's
 * defaults for the ad space apply. initialize must run first, or reading the lateinit field in
 * getAdPayload throws.
 */
class VastSmaatoAdapter : RealTimeBid() {
    private lateinit var adRequest: VastVideoRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adRequest = VastVideoRequest(
            multiPartTrackId.first,
            multiPartTrackId.last,
            MisaDexStore.getInstance().userAgent,
            AdManager.getPublisherId(),
            adInfo.isLocked
        )
        AdRequestSender.send(adRequest, adSettings)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
