/*
 * Turns DeleteObriTraParams into a DeleteObriTraRequest. The request gets the network
 * collaborators of the injected AppComponent2 plus the shared JSONObjectHelper and StateChecker,
 * and a new request is built on each successful call.
 */
package com.galvidex.pingerrestrequest

import allebex.DeleteObriTraRequest
import autoreplyparams.DeleteObriTraParams
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker

import javax.inject.Inject

/**
 * Keeps only the three injected dependencies and never changes them. Each one is passed unchanged
 * into every request it builds, so all requests from one instance share the same collaborators.
 */
class ObriTraRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * The safe cast returns null for null or any type other than DeleteObriTraParams. The
     * result keeps the concrete DeleteObriTraRequest type.
     */
    fun createObriTraRequest(params: Any?): DeleteObriTraRequest? =
        (params as? DeleteObriTraParams)?.let { deleteParams ->
            DeleteObriTraRequest(
                deleteParams,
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
}
