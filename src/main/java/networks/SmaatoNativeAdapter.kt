package networks

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import adnetwork.adapters.AdRequestSender
import ads.AdResponse
import ads.request.SmaatoNativeAdRequest
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexPreferences
import com.galvidex.misadex.store.MisaDexStore

/**
 * Holds the Smaato native request of a banner, rect or native ad. Only the rich media variant
 * allows native rich media. initialize must run first, or reading the lateinit field in
 * getAdPayload throws.
 */
class SmaatoNativeAdapter(private val allowNativeRichMedia: Boolean) : RealTimeBid() {
    private lateinit var adRequest: SmaatoNativeAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adRequest = SmaatoNativeAdRequest(
            allowNativeRichMedia,
            false,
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
