/*
 * Sends a batch of logged events to /1.0/log/eventJsonList as a single POST. The class supplies
 * only the request-specific pieces to ResourceRequest: path, auth level, body, parser and method.
 * Every injected dependency is passed straight through. The response is parsed as a plain object
 * and then ignored.
 */
package com.galvidex.pingerrestrequest.logging

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.EventBatch
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import javax.inject.Inject

class LogEventJSONListRequest @Inject constructor(
    private val logEventJsonListParam: EventBatch,
    connectionManager: ConnectionManager,
    networkUserInfo: NetworkUserInfo,
    networkAuthFailure: NetworkAuthFailure?,
    jsonObjectHelper: JSONObjectHelper,
    httpErrorManager: ErrorCallback,
    connector: HttpConnector,
    networkConfig: NetworkConfig,
    executorService: ExecutorService,
    deviceInformation: DeviceInformation,
    logger: Logger2,
    requestManager: RequestCallback,
    backgroundRestrictor: BackgroundRestrictor2?,
    stateChecker: StateChecker
) :
    ResourceRequest<Any>(
        "/1.0/log/eventJsonList",
        connectionManager,
        networkUserInfo,
        networkAuthFailure,
        jsonObjectHelper,
        httpErrorManager,
        connector,
        networkConfig,
        executorService,
        deviceInformation,
        logger,
        requestManager,
        backgroundRestrictor,
        stateChecker
    ) {

    /**
     * Fixed auth level handed to ResourceRequest for this endpoint.
     */
    override fun getAuthLevel(): Int = 6

    override fun handleResult(result: Any) {
        // Nothing to do with the result
    }

    /**
     * Builds one flat object that maps each event's eventName.name to its eventData.
     * JSONObject.put replaces an existing key, so two events with the same name keep only the
     * later one's data. An empty batch gives {}.
     */
    override fun buildPayload(): JSONObject {
        val json = JSONObject()
        logEventJsonListParam.eventItems.forEach {
            json.put(it.eventName.name, it.eventData)
        }
        return json
    }

    override fun getParser(): ResponseParser<Any> {
        // A generic object parser is enough, since handleResult discards the parsed result.
        return ObjectResponseParser()
    }

    override fun getMethod(): String {
        return "POST"
    }
}
