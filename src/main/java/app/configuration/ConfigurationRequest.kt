/*
 * Defines a GET request for the configuration resource at PATH. The base ResourceRequest receives
 * the path and every collaborator, and the init block adds the platform and apiVersion parameters.
 * The overrides supply the method, an absent payload, the parser and an auth level. The injected
 * GetConfigurationStringParser turns the response into a nullable String, which handleResult wraps
 * in StringResult and stores in response.
 */
package app.configuration

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.error.RequestError
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.configuration.parser.GetConfigurationStringParser
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject

internal class ConfigurationRequest(
    private val apiVersion: Int,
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
    getConfigurationStringParser: GetConfigurationStringParser
) : ResourceRequest<String?>(
    PATH,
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
     * Stored under its own name; getParser hands back this same instance on each call.
     */
    private val configurationParser = getConfigurationStringParser

    /**
     * Parameters are added once at construction, so every instance sends platform "android" and
     * the apiVersion it was built with, e.g. 3 becomes "3".
     */
    init {
        addParam("platform", "android")
        addParam("apiVersion", apiVersion.toString())
    }

    override fun getMethod() = "GET"

    /**
     * No request body is built; null is returned on every call.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<String?> {
        return configurationParser
    }

    override fun getAuthLevel(): Int {
        return 6
    }

    override fun handleResult(result: String?) {
        // Wrapped because response takes a RequestError subclass, not a plain String; a missing
        // result object gives an empty string.
        response = StringResult(result.orEmpty())
    }

    companion object {
        private const val PATH = "/2.0/configuration"
    }

    /**
     * Holds the configuration text; data is never null, since handleResult maps a null result to
     * an empty string.
     */
    class StringResult(val data: String) : RequestError()

}
