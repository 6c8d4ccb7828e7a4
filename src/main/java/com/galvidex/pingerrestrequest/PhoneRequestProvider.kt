/*
 * Builds contact and phone requests: two block or unblock variants from a BlockUnblockParam, and a
 * reverse lookup from a ReverseLookupParam. Each builder accepts Any? and checks the runtime type;
 * the block variants also require a non-blank address before constructing anything. When a check
 * fails, the builder returns null. Every request gets the param first, then thirteen dependencies:
 * eleven read from prrNetworkProvider, plus jsonObjectHelper and stateChecker.
 */
package com.galvidex.pingerrestrequest

import app.contacts.request.BlockUnblockRequest
import app.contacts.request.BlockUnblockRequest2
import app.phone.reverselookup.ReverseLookupRequest
import app.reverselookup.ReverseLookupParam
import requestparams.BlockUnblockParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class PhoneRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    ) {

    fun createCallRequest(params: Any?): BlockUnblockRequest? {
        // The && short-circuits, so address is read only once params is known to be a
        // BlockUnblockParam. isNotBlank needs at least one non-whitespace character: an address of
        // "" or "   " returns null. An address of " x " passes and reaches the request untrimmed.
        return if (params is BlockUnblockParam && params.address.isNotBlank()) {
            BlockUnblockRequest(
                params,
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

    fun createParamRequest(params: Any?): ReverseLookupRequest? {
        // Only the type is checked, so a ReverseLookupParam is passed on with its contents
        // unvalidated, and null or any other type returns null.
        return if (params is ReverseLookupParam) {
            ReverseLookupRequest(
                params,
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

    fun createValidatedCallRequest(params: Any?): BlockUnblockRequest2? {
        // Uses the same type and address test as createCallRequest, so both block builders reject
        // exactly the same inputs. They differ only in the request class they construct.
        return if (params is BlockUnblockParam && params.address.isNotBlank()) {
            BlockUnblockRequest2(
                params,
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
