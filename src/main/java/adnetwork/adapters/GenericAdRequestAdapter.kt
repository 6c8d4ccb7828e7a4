package adnetwork.adapters

import ad.api.AdContext
import ads.AdResponse
import ads.generic.GenericAdRequest
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences

class GenericAdRequestAdapter : RealTimeBid() {

    private lateinit var adRequest: GenericAdRequest

    override fun getRequest(): GenericAdRequest? = adRequest

    override fun setupRequest(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {
        // raw!! throws when the track id has no raw string. Because adRequest is lateinit,
        // getRequest throws if called before setupRequest.
        adRequest = GenericAdRequest(multiPartTrackId.raw!!, adInfo, false)
    }

}
