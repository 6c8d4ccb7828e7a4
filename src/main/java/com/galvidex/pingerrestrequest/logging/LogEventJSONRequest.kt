/*
 * Sends one log event to the server as a POST with a small JSON body, built on the shared
 * ResourceRequest machinery. The constructor passes all collaborators except the event parameter,
 * plus a fixed resource path, to the parent. The overrides supply the HTTP method, the auth level,
 * the body and a parser, and all four read from the one stored event where they need data. The
 * server's reply is parsed but then ignored.
 */
package com.galvidex.pingerrestrequest.logging

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.LogEventJSONParam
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
import java.util.concurrent.ExecutorService
import javax.inject.Inject
import org.json.JSONObject
import app.background.BackgroundRestrictor2

/**
 * The nullable networkAuthFailure and backgroundRestrictor are forwarded to the parent exactly as
 * they are given.
 */
class LogEventJSONRequest @Inject constructor(
    logEventJSONParam: LogEventJSONParam,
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
    stateChecker: StateChecker,
) : ResourceRequest<Any>(
    RESOURCE,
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
    stateChecker,
) {
    /**
     * The only state this class holds, so every payload and auth level it builds comes from the
     * same event.
     */
    private val param = logEventJSONParam

    override fun getMethod(): String = "POST"

    /**
     * The auth level comes from the event parameter, so each event sets its own.
     */
    override fun getAuthLevel(): Int = param.authorizationLevel

    /**
     * The body always has the key eventName; org.json drops a key whose value is null, so a null
     * extraInfoJson leaves json out.
     */
    override fun buildPayload(): JSONObject {
        val json = JSONObject()
        json.put("eventName", param.name)
        // The value is put exactly as the parameter holds it, with no parsing or reshaping.
        json.put("json", param.extraInfoJson)
        return json
    }

    /**
     * A new parser is made on each call, and its result only reaches the empty handleResult.
     */
    override fun getParser(): ResponseParser<Any> {
        return ObjectResponseParser()
    }

    /**
     * Left empty, so the reply is dropped and the caller learns nothing from the server's answer.
     */
    override fun handleResult(result: Any) {}

    companion object {
        /**
         * Sent to ResourceRequest as the resource, with the API version written into the path.
         */
        private const val RESOURCE = "/1.0/log/eventJson"
    }
}
