/*
 * Builds a RateApplicationRequest, which needs no input, from eleven dependencies read from
 * prrNetworkProvider plus the jsonObjectHelper and stateChecker held by this class.
 */
package com.galvidex.pingerrestrequest

import rateapplication.RateApplicationRequest
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class RateApplicationRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
    ) {

    /**
     * Never returns null. Each call constructs a new request, returned as BaseRequest so callers
     * see only that type.
     */
    fun createRateApplicationRequest(): BaseRequest {
        // Arguments are positional, with jsonObjectHelper fourth and stateChecker last, the same
        // order every provider here uses.
        return RateApplicationRequest(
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

}
