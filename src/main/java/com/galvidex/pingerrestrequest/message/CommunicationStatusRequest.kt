/*
 * Builds an authenticated PUT request to "/2.0/communications/status" that applies one action to a
 * list of communication ids. The path and all collaborators go to ResourceRequest, which calls
 * back into the overrides here for the body, HTTP method, parser, auth level and sensitivity flag.
 * The reply is parsed by ObjectResponseParser, but handleResult discards it, so this request
 * stores no result of its own.
 */
package com.galvidex.pingerrestrequest.message

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.messaging.PutCommunicationStatusParam
import app.metrics.ErrorCallback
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
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class CommunicationStatusRequest(
    private val params: PutCommunicationStatusParam,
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
    "/2.0/communications/status",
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
     * Each constant's action string equals its name; buildPayload reads params.action directly and
     * does not use this enum.
     */
    enum class CommunicationAction(val action: String) {
        READ("READ"),
        DELETE("DELETE")
    }


    /**
     * Returning true marks the request as sensitive to the base class, which decides what that
     * changes.
     */
    override fun isSensitive(): Boolean {
        return true
    }

    /**
     * The base class interprets this level; SendMessageRequest returns the same value.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        val payload = JSONObject()
        val ids = JSONArray()

        payload.put("action", params.action)
        if (params.communicationIds.isNotEmpty()) {
            for (id in params.communicationIds) {
                ids.put(id)
            }
        }
        payload.put("communicationIds", ids)

        return payload
    }

    protected override fun getParser(): ResponseParser<Any>? {
        return ObjectResponseParser()
    }

    protected override fun getMethod(): String? {
        return "PUT"
    }

    /**
     * The parsed reply is deliberately ignored, so whether the PUT succeeded is visible only
     * through the base class's own handling.
     */
    override fun handleResult(result: Any) {
        // Nothing to handle here
    }

    companion object
}
