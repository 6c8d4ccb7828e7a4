/*
 * Builds a PostTempLoginTokenRequest from a PostTempLoginTokenParam and thirteen dependencies:
 * eleven read from prrNetworkProvider, plus the jsonObjectHelper and stateChecker held by this
 * class.
 */
package com.galvidex.pingerrestrequest

import app.auth2.PostTempLoginTokenParam
import login.token.PostTempLoginTokenRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class SessionRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    ) {

    fun createSessionRequest(params: Any?): PostTempLoginTokenRequest? {
        // Only the runtime type is tested, so null or any other type returns null. A matching
        // param is passed on as it is, smart-cast to PostTempLoginTokenParam.
        return if (params is PostTempLoginTokenParam) {
            // Each matching call constructs a new request, and the provider caches nothing.
            PostTempLoginTokenRequest(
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
