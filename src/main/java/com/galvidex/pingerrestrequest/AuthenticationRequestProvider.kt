/*
 * Builds the request that switches device and user authentication. It needs a
 * SwitchDeviceAndUserAuthParams input, plus the network collaborators of the injected
 * AppComponent2 and the shared JSONObjectHelper and StateChecker.
 */
package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import switchdevice.SwitchDeviceAndUserAuthRequest
import app.auth4.SwitchDeviceAndUserAuthParams

import javax.inject.Inject

class AuthenticationRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * The type test alone already rejects null, so null and every other type fall through to the
     * else branch.
     */
    fun createAuthenticationRequest(params: Any?): BaseRequest? =
        if (params != null && params is SwitchDeviceAndUserAuthParams) {
            // params is smart-cast to SwitchDeviceAndUserAuthParams and becomes the first
            // constructor argument.
            SwitchDeviceAndUserAuthRequest(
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
                stateChecker
            )
        } else {
            // Callers must handle null as meaning no request was built.
            null
        }
}
