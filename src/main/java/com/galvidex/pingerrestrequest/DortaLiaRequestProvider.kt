/*
 * Builds DortaLia request objects for delete, get, post and put by handing each request
 * constructor thirteen dependencies, plus a parameter where one is needed. Eleven of the
 * dependencies are read from prrNetworkProvider, and the other two are the jsonObjectHelper and
 * stateChecker held by this class. The three builders that take a parameter accept Any?, test its
 * runtime type, and return null when the type does not match, so callers must null-check the
 * result. Nothing is cached: every call constructs a fresh request. The class holds only its three
 * injected fields, so the methods can be called in any order.
 */
package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.dortalia.model.DeleteDortaLiaParam
import com.galvidex.pingerrestrequest.dortalia.model.PostDortaLiaParam
import com.galvidex.pingerrestrequest.dortalia.model.DortaLia
import dortalia.request.DeleteDortaLiaRequest
import dortalia.request.GetDortaLiaRequest
import dortalia.request.PostDortaLiaRequest
import dortalia.request.PutDortaLiaRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

/**
 * Built through javax.inject. The same jsonObjectHelper and stateChecker instances go into every
 * request this provider builds, while the other dependencies are read from prrNetworkProvider
 * again on each call.
 */
class DortaLiaRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    ) {

    /**
     * Returns null unless param is a DeleteDortaLiaParam, and null input gives null. The param's
     * contents are not checked here.
     */
    fun createDeleteDortaLiaRequest(param: Any?): DeleteDortaLiaRequest? {
        // The is test also smart-casts param, so it can be passed with its DeleteDortaLiaParam
        // type as the first constructor argument.
        return if (param is DeleteDortaLiaParam) {
            // Arguments are positional: the param comes first, then the dependencies with
            // jsonObjectHelper fourth and stateChecker last. This is the same order used by every
            // builder here, and it has to line up with the request constructor's parameter list.
            DeleteDortaLiaRequest(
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
                stateChecker)
        } else {
            null
        }
    }

    /**
     * Needs no input and never returns null. Each call builds a new GetDortaLiaRequest.
     */
    fun createDortaLiaRequest(): GetDortaLiaRequest {
        // This GET builder takes no parameter, so its constructor receives only the thirteen
        // dependencies.
        return GetDortaLiaRequest(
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

    fun createPostDortaLiaRequest(param: Any?): PostDortaLiaRequest? {
        // A null param fails both tests and yields null, as does any type other than
        // PostDortaLiaParam.
        return if (param != null && param is PostDortaLiaParam) {
            // Inside this branch param is smart-cast to PostDortaLiaParam and goes first, ahead of
            // the dependencies.
            PostDortaLiaRequest(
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
                stateChecker)
        } else {
            null
        }
    }

    /**
     * Returns a PutDortaLiaRequest whose first argument is the DortaLia model itself. The delete
     * and post builders instead take a separate param type.
     */
    fun createQuickTextRequest(param: Any?): PutDortaLiaRequest? {
        // Only a DortaLia value builds the PUT request. Null or any other type yields null, so
        // callers must check the result before sending.
        return if (param != null && param is DortaLia) {
            PutDortaLiaRequest(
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
                stateChecker)
        } else {
            null
        }
    }

}
