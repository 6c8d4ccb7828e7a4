package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.register.index.model.RegisterParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject
import register2.IndexRegisterRequest

/**
 * Provider for index registration requests.
 *
 * @property prrNetworkProvider Instance of AppComponent for network-related operations.
 * @property jsonObjectHelper Instance of JSONObjectHelper for handling JSON objects.
 * @property stateChecker Instance of StateChecker for managing and checking request states.
 */
class IndexRegistrationRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Creates an index registration request.
     *
     * @param param The registration parameters, expected to be of type [RegisterParam].
     * @return A [IndexRegisterRequest] if the [param] is of the correct type; `null` otherwise.
     */
    fun indexRegistrationRequest(param: Any?): IndexRegisterRequest? {
        // as? turns both null and a non-RegisterParam value into null rather than throwing
        // ClassCastException.
        val indexRegistrationParams = param as? RegisterParam
        // run only executes for a non-null cast result; otherwise the function returns null. The
        // block passes the variable explicitly instead of using the run receiver, which is the
        // same object.
        return indexRegistrationParams?.run {
            IndexRegisterRequest(
                indexRegistrationParams,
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
}
