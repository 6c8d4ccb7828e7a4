/*
 * Builds each Verve request as a GenericAdRequest from the ad response and track list, with false
 * as the third argument.
 */
package adnetwork.adapters

import ads.AdResponse
import app.ads.CommaList
import ads.request.AbstractAdRequest
import ads.request.GenericAdRequest

internal class AdRequestFactory : AbstractVerveAdRequestAdapter() {

    override fun createVerveRequest(adInfo: AdResponse, multiPartTrackId: CommaList): AbstractAdRequest {
        return GenericAdRequest(adInfo, multiPartTrackId, false)
    }

}
