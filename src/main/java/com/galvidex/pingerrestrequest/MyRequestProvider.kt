/*
 * Builds an InboxRequest from eleven dependencies read from prrNetworkProvider plus the
 * jsonObjectHelper and stateChecker this class holds, and takes no input. The result is returned
 * typed as BaseRequest, so callers see only that type.
 */
package com.galvidex.pingerrestrequest

import app.inbox.InboxRequest
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class MyRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    ) {

    fun createRequest(): BaseRequest {
        // A new InboxRequest is built on every call, and nothing is kept between calls.
        return InboxRequest(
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
