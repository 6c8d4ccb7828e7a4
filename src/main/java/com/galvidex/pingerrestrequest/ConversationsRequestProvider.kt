package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import conversations2.GetConversationsParam
import conversations.GetConversationsRequest
import javax.inject.Inject

/**
 * Provider for conversations requests.
 *
 * @property prrNetworkProvider AppComponent instance
 * @property jsonObjectHelper JSONObjectHelper instance
 * @property stateChecker StateChecker instance
 */
class ConversationsRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {
    /**
     * Creates a conversations list request.
     *
     * @param params Request parameters
     * @return BaseRequest instance (subclass of it) when parameters are
     *   of [GetConversationsParam] type, null otherwise
     */
    fun conversationsListRequest(params: Any?): BaseRequest? {
        // GetConversationsParam comes from the conversations2 package, while the request comes
        // from conversations. Any other object, or null, returns null. The concrete
        // GetConversationsRequest is handed back typed as BaseRequest.
        return if (params != null && params is GetConversationsParam)
            GetConversationsRequest(
                params, prrNetworkProvider.connectionManager,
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
