/*
 * Builds user GET and POST request objects, handing each one the shared networking pieces from
 * AppComponent2 plus the injected JSON helper and state checker. Every call constructs a new
 * request, and nothing is kept between calls. The POST path first checks that its untyped params
 * are a PostUserParam and returns null otherwise, so callers must handle a missing request.
 */
package com.galvidex.pingerrestrequest.user

import com.galvidex.pingerrestrequest.AppComponent2
import com.galvidex.pingerrestrequest.user.param.PostUserParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker

import javax.inject.Inject

import user.GetUserRequest
import user.PostUserRequest

class UserRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Dependencies are passed by position, so their order must match the GetUserRequest
     * constructor parameters.
     */
    fun createUserRequest(): GetUserRequest {
        return GetUserRequest(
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

    fun createPostUserRequest(params: Any?): PostUserRequest? {
        // A null or non-PostUserParam argument yields null instead of throwing; past this check,
        // params is smart-cast to PostUserParam.
        if (params == null || params !is PostUserParam) {
            return null
        }
        // Uses the same dependency list as the GET request, with the params placed first.
        return PostUserRequest(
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
    }
}
