/*
 * Builds the two SSO requests: a login from an SSOLoginParam, and an account registration from an
 * SSORegisterAccountParam. Both builders take Any?, test the runtime type, and return null on a
 * mismatch. On a match they pass the param and thirteen dependencies: eleven read from
 * prrNetworkProvider, plus the jsonObjectHelper and stateChecker held here. Results are typed as
 * BaseRequest, so callers do not see the concrete request class.
 */
package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.request.BaseRequest
import sso.SSOLoginParam
import sso.SSORegisterAccountParam
import sso.account.SsoLoginRequest
import sso.account.SsoRegisterAccountRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class SSORequestsProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    ) {

    fun createSsoRequest(params: Any?): BaseRequest? {
        // A null or mismatched argument returns null, and the login param's contents are not
        // checked.
        return if (params is SSOLoginParam) {
            SsoLoginRequest(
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

    /**
     * Builds a SsoRegisterAccountRequest. Passing an SSOLoginParam here returns null, because only
     * SSORegisterAccountParam matches.
     */
    fun createSsoTokenRequest(params: Any?): BaseRequest? {
        return if (params is SSORegisterAccountParam) {
            SsoRegisterAccountRequest(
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
