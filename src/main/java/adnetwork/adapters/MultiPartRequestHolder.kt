/*
 * On initialize, builds a MultiPartAdRequest from the first and last entries of the track list;
 * getAdPayload returns it and throws if initialize never ran.
 */
package adnetwork.adapters

import ad.api.AdContext
import ads.AdResponse
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences
import ads.video.MultiPartAdRequest

class MultiPartRequestHolder : RealTimeBid() {
    private lateinit var adapter: MultiPartAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        // A null first or last entry throws NullPointerException here.
        val sspType = multiPartTrackId.first!!
        val sspTrackId = multiPartTrackId.last!!
        adapter = MultiPartAdRequest(sspType, sspTrackId, adInfo, false)
    }

    override fun getAdPayload(): MultiPartAdRequest {
        return adapter
    }


}
