/*
 * Builds voicemail greetings requests: a delete from a DeleteVoicemailGreetingsParam, and a get
 * that needs no input. Both pass thirteen dependencies in the same order: eleven read from
 * prrNetworkProvider, plus the jsonObjectHelper and stateChecker this class holds. Only the delete
 * builder can return null, which it does when its Any? argument is null or of another type.
 */
package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import voicemail.DeleteVoicemailGreetingsRequest
import voicemail.GetVoicemailGreetingsRequest
import com.galvidex.pingerrestrequest.voicemailgreetings.model.DeleteVoicemailGreetingsParam
import javax.inject.Inject

/**
 * The same jsonObjectHelper and stateChecker instances go into every request built by one
 * provider.
 */
class VoicemailGreetingsRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    ){

    fun createDeleteVoicemailGreetingsRequest(param: Any?): DeleteVoicemailGreetingsRequest? {
        // Only the type is checked. The param reaches the request smart-cast to
        // DeleteVoicemailGreetingsParam, with its contents unvalidated.
        return if (param is DeleteVoicemailGreetingsParam) {
            DeleteVoicemailGreetingsRequest(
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
     * Never returns null, and each call constructs a new GetVoicemailGreetingsRequest because
     * nothing is cached.
     */
    fun createVoicemailGreetingsRequest(): GetVoicemailGreetingsRequest {
        return GetVoicemailGreetingsRequest(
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
