/*
 * Defines a GET call to the /1.0/echo endpoint by overriding the hooks of ResourceRequest. The
 * constructor receives its dependencies through injection and forwards each one, in the same
 * order, to the base class together with the fixed path. The request supplies no payload, parses
 * the response with a generic object parser and ignores the parsed value.
 */
package com.galvidex.pingerrestrequest.echo

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker

import java.util.concurrent.ExecutorService

import javax.inject.Inject

import org.json.JSONObject

/**
 * Declared open so the hook methods can be overridden again; networkAuthFailure and
 * backgroundRestrictor are the only nullable dependencies.
 */
open class EchoRequest @Inject constructor(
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
) : ResourceRequest<Any>(
        "/1.0/echo",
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
        stateChecker) {

    /**
     * Returns the constant 1 on every call; no instance state changes it.
     */
    override fun getAuthLevel(): Int = 1

    /**
     * Returns null because the echo call builds no JSON payload.
     */
    override fun buildPayload(): JSONObject? = null

    /**
     * Creates a new parser on each call, typed to Any to match the ResourceRequest<Any> type
     * argument.
     */
    override fun getParser(): ResponseParser<Any> = ObjectResponseParser()

    override fun handleResult(result: Any) {
        // Nothing to do with the echo response.
    }

    /**
     * The method is a fixed string and does not depend on the null payload.
     */
    override fun getMethod(): String = "GET"

}
