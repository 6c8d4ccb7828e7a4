/*
 * Builds a ConversationRequest from a CommunicationActionParam, but only when its
 * lastCommunicationTimeCreated is not blank; every other input, including null, gives null. The
 * request gets the param first, then the collaborators from prrNetworkProvider, jsonObjectHelper
 * and stateChecker.
 */
package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import communication.params.CommunicationActionParam
import conversation.ConversationRequest
import javax.inject.Inject

/**
 * Provides network requests related to a conversation.
 *
 * @property prrNetworkProvider AppComponent instance
 */
class ConversationRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Provides a conversation request.
     *
     * @param params Request parameters
     * @return ConversationRequest instance
     */
    fun conversationRequest(params: Any?): ConversationRequest? {
        // The && short-circuits, so the field is read only after the is-check has smart-cast
        // params. Example: a CommunicationActionParam whose lastCommunicationTimeCreated is
        // whitespace-only returns null.
        return if (params is CommunicationActionParam && params.lastCommunicationTimeCreated.isNotBlank())
            // The request is returned with its concrete ConversationRequest type rather than as
            // BaseRequest.
            ConversationRequest(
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
        else null
    }
}
