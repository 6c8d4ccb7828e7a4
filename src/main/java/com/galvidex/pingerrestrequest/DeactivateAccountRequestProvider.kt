package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.account.deactivateaccount.model.DeactivateAccountParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import app.account.deactivate.DeactivateAccountRequest
import javax.inject.Inject

/**
 * Provider for requests related to the deactivation of an account.
 *
 * This class is responsible for creating requests associated with account deactivation.
 *
 * @property prrNetworkProvider The network provider responsible for managing network-related components.
 * @property jsonObjectHelper Helper for handling JSON objects.
 * @property stateChecker StateChecker instance
 */
class DeactivateAccountRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Creates a deactivate account request.
     *
     * @param param Request parameters.
     * @return DeactivateAccountRequest instance when parameters are
     *   of [DeactivateAccountParam] type, null otherwise
     */
    fun deactivateAccountRequest(param: Any?): DeactivateAccountRequest? {
        // Only a DeactivateAccountParam builds a request, and the smart-cast param becomes the
        // first constructor argument ahead of the shared dependencies. Null and any other type
        // return null, so callers must check the result before sending.
        return if (param is DeactivateAccountParam)
            DeactivateAccountRequest(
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
                stateChecker
            ) else null
    }

}
