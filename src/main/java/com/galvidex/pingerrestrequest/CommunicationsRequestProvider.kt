/*
 * Builds three communications requests from an untyped params value: conversation communications,
 * verification codes and mark-all-read. Each method checks the runtime type and smart-casts the
 * value. It then passes the value first to a new request, followed by the collaborators from
 * prrNetworkProvider, jsonObjectHelper and stateChecker. Any other value, including null, gives
 * null. All three results are returned as BaseRequest, so callers see only the base type.
 */
package com.galvidex.pingerrestrequest

import params.AccountParams
import com.galvidex.pingerrestrequest.conversation.communications.GetConversationCommunicationsRequest
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import communication.params.GetConversationCommunicationsParam
import app.communications.GetVerificationCodesRequest
import javax.inject.Inject
import app.communications.markallread.MarkAllReadRequest
import app.paging.GetVerificationCodesParam

/**
 * Provider for communications requests.
 *
 * @property prrNetworkProvider AppComponent instance
 * @property jsonObjectHelper JSONObjectHelper instance
 * @property stateChecker StateChecker instance
 */
class CommunicationsRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Creates a conversation communications request.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun conversationCommunicationsRequest(params: Any?): BaseRequest? {
        // Only a GetConversationCommunicationsParam passes; null or another type yields null.
        // Example: passing a GetVerificationCodesParam here returns null, because that type is
        // handled by communicationsGroupRequest.
        return if (params != null && params is GetConversationCommunicationsParam)
            // The result is upcast to BaseRequest, so a caller needing members of
            // GetConversationCommunicationsRequest must cast it back.
            GetConversationCommunicationsRequest(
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

    /**
     * Creates a verification codes request.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun communicationsGroupRequest(params: Any?): BaseRequest? {
        // Accepts only GetVerificationCodesParam and builds a GetVerificationCodesRequest from it.
        // Null fails the is-check and returns null.
        return if (params is GetVerificationCodesParam)
            // Constructor arguments are positional, with the param first, followed by the same
            // collaborator order used by every other factory here.
            GetVerificationCodesRequest(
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

    /**
     * Creates a mark-all-read request.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun communicationsMessageRequest(params: Any?): BaseRequest? {
        // Any AccountParams value is accepted, with no check on its fields, and becomes the
        // payload of a MarkAllReadRequest.
        return if (params != null && params is AccountParams)
            MarkAllReadRequest(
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
