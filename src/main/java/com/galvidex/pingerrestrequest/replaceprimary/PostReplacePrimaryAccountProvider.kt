/*
 * Builds a ReplacePrimaryAccountRequest. Endpoint, client identity, tokens, primary user name and
 * region code come from PrrNetworkProvider, and the injected JSON helper and state checker are
 * passed through.
 */
package com.galvidex.pingerrestrequest.replaceprimary

import com.galvidex.pingerrestrequest.PrrNetworkProvider
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject
import request.ReplacePrimaryAccountRequest

class PostReplacePrimaryAccountProvider @Inject constructor(
    private val prrNetworkProvider: PrrNetworkProvider,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Each call queries the provider again, so a request built before a token or user change keeps
     * the old values; build a new one after such a change.
     */
    fun createRequest(): ReplacePrimaryAccountRequest {
        return ReplacePrimaryAccountRequest(
            baseUrl = prrNetworkProvider.getBaseUrl(),
            applicationCodeName = prrNetworkProvider.getApplicationCodeName(),
            clientCodeName = prrNetworkProvider.getClientCodeName(),
            jsonObjectHelper = jsonObjectHelper,
            requestId = prrNetworkProvider.getRequestId(),
            clientVersion = prrNetworkProvider.getClientVersion(),
            clientOs = prrNetworkProvider.getClientOs(),
            authToken = prrNetworkProvider.getAuthToken(),
            gcmToken = prrNetworkProvider.getGcmToken(),
            appToken = prrNetworkProvider.getAppToken(),
            primaryUserName = prrNetworkProvider.getPrimaryUserName(),
            regionCode = prrNetworkProvider.getRegionCode(),
            stateChecker = stateChecker
        )
    }
}
