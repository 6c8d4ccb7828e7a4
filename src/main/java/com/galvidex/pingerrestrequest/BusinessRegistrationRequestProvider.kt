package com.galvidex.pingerrestrequest

import app.businessregistration.BusinessRegistrationRequest
import com.galvidex.pingerrestrequest.businessregistration.model.BusinessRegistrationParams
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

/**
 * Provider for business registration requests.
 *
 * @property prrNetworkProvider Instance of AppComponent for network-related operations.
 * @property jsonObjectHelper Instance of JSONObjectHelper for handling JSON objects.
 * @property stateChecker Instance of StateChecker for managing and checking request states.
 */
class BusinessRegistrationRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Creates a business registration request.
     *
     * @param param The registration parameters, expected to be of type [BusinessRegistrationParams].
     * @return A [BusinessRegistrationRequest] if the [param] is of the correct type; `null` otherwise.
     */
    fun businessRegistrationRequest(param: Any?): BusinessRegistrationRequest? {
        // as? yields null both for a null param and for any type other than
        // BusinessRegistrationParams, so one check covers both cases without throwing.
        val indexRegistrationParams = param as? BusinessRegistrationParams
        // When the cast gave null, run is skipped and the function returns null; otherwise the
        // block builds the request. The run receiver is the same object that is passed in
        // explicitly.
        return indexRegistrationParams?.run {
            BusinessRegistrationRequest(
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
