/*
 * Builds a RegisterWithLangRequest from a RegisterWithLangParam and thirteen dependencies: eleven
 * read from prrNetworkProvider, plus the jsonObjectHelper and stateChecker this class holds. Its
 * single builder takes Any?, so the param type is checked at runtime rather than by the compiler.
 */
package com.galvidex.pingerrestrequest

import register.RegisterWithLangRequest
import com.galvidex.pingerrestrequest.register.model.RegisterWithLangParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class RegistrationRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
){

    fun createRegistrationRequest(param : Any?): RegisterWithLangRequest? {
        // A null param, or any other type, returns null rather than throwing. A matching param is
        // smart-cast and passed on first with its fields unchecked.
        return if (param is RegisterWithLangParam) {
            RegisterWithLangRequest(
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
                stateChecker
            )
        } else {
            null
        }
    }

}
