/*
 * Creates AdServerConnectRequest objects, wired to the network collaborators of the injected
 * AppComponent2 plus the shared JSONObjectHelper and StateChecker.
 */
package com.galvidex.pingerrestrequest

import adserver.connect.AdServerConnectRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker

import javax.inject.Inject

class AdServerConnectRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Takes no input and returns a new, non-null request on every call.
     */
    fun createAdServerConnectRequest() =
        AdServerConnectRequest(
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
            stateChecker
        )
}
