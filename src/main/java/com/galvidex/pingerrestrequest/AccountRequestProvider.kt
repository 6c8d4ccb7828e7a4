/*
 * Creates account-status and auto-login request objects. Each one gets the same network
 * collaborators, read from the injected AppComponent2, along with the shared JSONObjectHelper and
 * StateChecker. Every call builds a new request and nothing is kept between calls.
 */
package com.galvidex.pingerrestrequest

import accountstatus.AccountStatusRequest
import account.autologin.AutoLoginRequest
import com.galvidex.pingerrestrequest.account.autologin.model.PostAutoLoginParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker

import javax.inject.Inject

/**
 * Its only state is the three injected dependencies, which are read but never changed.
 */
class AccountRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Takes no input and always returns a new AccountStatusRequest, never null.
     */
    fun createAccountRequest() =
        AccountStatusRequest(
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

    /**
     * The input is typed Any?, so its type is checked at run time. A PostAutoLoginParam becomes
     * the first constructor argument. Null or any other type gives null instead of throwing, so
     * callers must handle a missing request.
     */
    fun createAutoLoginRequest(params: Any?) = when (params) {
        is PostAutoLoginParam ->
            AutoLoginRequest(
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
        else -> null
    }
}
