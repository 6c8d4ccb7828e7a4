/*
 * Builds review links requests: a GetReviewLinksRequest that needs no input, and an
 * UpdateReviewLinksRequest built from a ReviewLinks value. Both receive the same thirteen
 * dependencies in the same order: eleven from prrNetworkProvider, plus the jsonObjectHelper and
 * stateChecker held here. Neither builder keeps state between calls.
 */
package com.galvidex.pingerrestrequest

import reviews.links.GetReviewLinksRequest
import reviews.links.UpdateReviewLinksRequest
import com.galvidex.pingerrestrequest.reviews.links.model.ReviewLinks
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class ReviewsRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    ) {

    /**
     * Always returns a new, non-null request, since there is no parameter to check.
     */
    fun createReviewsRequest(): GetReviewLinksRequest {
        return GetReviewLinksRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker)

    }

    fun createReviewLinksRequest(param: Any?): UpdateReviewLinksRequest? {
        // Only the runtime type is tested: null or a non-ReviewLinks value yields null, and a
        // ReviewLinks is passed on without its contents being inspected.
        return if (param is ReviewLinks) {
            // Here param is smart-cast to ReviewLinks and goes first, ahead of the dependencies.
            UpdateReviewLinksRequest(
                param,
                prrNetworkProvider.connectionManager,
                prrNetworkProvider.logger,
                prrNetworkProvider.backgroundWorker,
                jsonObjectHelper,
                prrNetworkProvider.clock,
                prrNetworkProvider.okHttpConnector,
                prrNetworkProvider.retryPolicy,
                prrNetworkProvider.singleThreadExecutor,
                prrNetworkProvider.sessionStore,
                prrNetworkProvider.eventBus,
                prrNetworkProvider.networkRequestManager,
                prrNetworkProvider.networkBackgroundRestrictor,
                stateChecker)
        } else {
            null
        }
    }

}
