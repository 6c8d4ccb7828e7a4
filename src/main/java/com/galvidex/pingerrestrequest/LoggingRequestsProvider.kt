package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.logging.EmailDebugInfoParams
import com.galvidex.pingerrestrequest.logging.LogEventJSONListRequest
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject
import app.metrics.EmailDebugInfoRequest2
import app.metrics.EventBatch

/**
 * Provider for logging requests.
 *
 * @property prrNetworkProvider AppComponent instance
 * @property jsonObjectHelper JSONObjectHelper instance
 * @property stateChecker StateChecker instance
 */
class LoggingRequestsProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {
    /**
     * Creates an email debug info request.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun emailDebugInfoRequest(params: Any?): BaseRequest? {
        // Builds EmailDebugInfoRequest only for EmailDebugInfoParams; null or another type returns
        // null. The request class comes from the metrics package, while its parameter type comes
        // from logging.
        return if (params != null && params is EmailDebugInfoParams)
            EmailDebugInfoRequest2(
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
     * Creates a log event list request.
     *
     * @param params Request parameters
     * @return BaseRequest instance
     */
    fun logEventListRequest(params: Any?): BaseRequest? {
        // The batch param comes from app.metrics and the request
        // from logging. Anything else returns null.
        return if (params != null && params is EventBatch)
            LogEventJSONListRequest(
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
