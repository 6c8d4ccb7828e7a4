package adnetwork.adapters

import ad.api.AdContext
import ads.AdResponse
import ads.generic.GenericAdRequest
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences

class GenericAdRequestAdapter : RealTimeBid() {

    private lateinit var adRequest: GenericAdRequest

    override fun getAdPayload(): GenericAdRequest? = adRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        // raw!! throws when the track id has no raw string. Because adRequest is lateinit,
        // getAdPayload throws if called before initialize.
        adRequest = GenericAdRequest(multiPartTrackId.raw!!, adInfo, false)
    }

}
