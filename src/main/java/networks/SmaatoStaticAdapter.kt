package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import adnetwork.adapters.AdRequestSender
import ads.AdResponse
import ads.request.SmaatoAdRequest
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexPreferences
import com.galvidex.misadex.store.MisaDexStore

/**
 * Holds the Smaato static request of a banner or rect: the track id's first part is the publisher
 * id and its last the ad space id. No dimension is set, so the network's default size for the ad
 * space applies. initialize must run first, or reading the lateinit field in getAdPayload throws.
 */
class SmaatoStaticAdapter : RealTimeBid() {
    private lateinit var adRequest: SmaatoAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adRequest = SmaatoAdRequest(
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
