/*
 * Supplies a Verve ad request as the real-time bid payload. initialize asks the subclass hook
 * createVerveRequest to build the request and stores it, and getAdPayload returns that stored
 * object to the auction later.
 */
package adnetwork.adapters

import ad.api.AdContext
import ad.nativeparse.AdRequest2
import ads.AdResponse
import ads.request.VerveAdRequest
import app.ads.CommaList
import auction.RealTimeBid
import com.galvidex.misadex.store.MisaDexPreferences

abstract class AbstractVerveAdRequestAdapter : RealTimeBid() {

    /**
     * Because this is lateinit, getAdPayload throws if called before initialize.
     */
    private lateinit var verveRequest: VerveAdRequest

    override fun getAdPayload(): AdRequest2? {
        return verveRequest
    }

    /**
     * Called once from each initialize. Only adInfo and the track id are passed on, so a subclass
     * never sees the connector or adSettings.
     */
    protected abstract fun createVerveRequest(adInfo: AdResponse, multiPartTrackId: CommaList): VerveAdRequest

    override fun initialize(connector: AdContext, adSettings: MisaDexPreferences, adInfo: AdResponse, multiPartTrackId: CommaList) {

        logInfo("before createVerveApiRequest")

        verveRequest = createVerveRequest(adInfo, multiPartTrackId)
    }
}
