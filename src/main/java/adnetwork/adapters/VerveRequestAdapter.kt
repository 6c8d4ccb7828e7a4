/*
 * Concrete Verve adapter that builds each request as a VerveAdRequestImpl from the ad response and
 * track id, passing false as the third argument.
 */
package adnetwork.adapters

import ads.AdResponse
import ads.request.VerveAdRequest
import ads.request.VerveAdRequestImpl
import app.ads.CommaList

class VerveRequestAdapter : AbstractVerveAdRequestAdapter() {

    override fun createVerveRequest(adInfo: AdResponse, multiPartTrackId: CommaList): VerveAdRequest =
        VerveAdRequestImpl(adInfo, multiPartTrackId,false)

}
