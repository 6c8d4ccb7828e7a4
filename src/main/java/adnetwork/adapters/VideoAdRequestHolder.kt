package adnetwork.adapters

import ad.api.AdContext
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.request.VideoAdRequest

/**
 * Holds a VideoAdRequest. Calling getAdPayload before initialize throws, because the lateinit field is
 * still unset.
 */
class VideoAdRequestHolder : RealTimeBid() {
    private lateinit var adapter: VideoAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        adapter = VideoAdRequest(adInfo, multiPartTrackId, false)
    }

    override fun getAdPayload(): VideoAdRequest {
        return adapter
    }

}
