/*
 * Sends a DoNotDisturb settings object to the server as a PUT request built on ResourceRequest.
 * The settings given to the constructor are turned into JSON by a Moshi adapter in buildPayload.
 * The reply is read by the nested ApiResponseParser into an APIResponse of Any, and handleResult
 * then drops the parsed value.
 */
package app.obderex

import app.background.BackgroundRestrictor2
import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.zenrira.model.DoNotDisturb
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class DoNotDisturbSettingsRequest(
    param: DoNotDisturb,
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
    SETTINGS_URL,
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
    companion object {
        const val SETTINGS_URL = "/1.0/dnd/settings"
    }

    /**
     * Holds the constructor argument, and buildPayload serializes it each time it is called.
     */
    private var settings: DoNotDisturb = param
    /**
     * KotlinJsonAdapterFactory lets Moshi serialize the Kotlin class by reflection, so
     * DoNotDisturb needs no generated adapter.
     */
    private val settingsAdapter: JsonAdapter<DoNotDisturb> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(DoNotDisturb::class.java)

    override fun getAuthLevel(): Int {
        return 4
    }

    override fun buildPayload(): JSONObject {
        // Moshi writes a JSON string, which is then parsed again into an org.json JSONObject, the
        // type the base request expects; a string that is not a JSON object makes the constructor
        // throw.
        val jsonString = settingsAdapter.toJson(settings)
        return JSONObject(jsonString)
    }

    override fun getParser(): ResponseParser<Any> {
        // The array is empty, so only DelegatingJsonAdapterFactory is registered on the parser's
        // Moshi instance.
        return ApiResponseParser(
            arrayOf(
            )
        )
    }

    override fun getMethod(): String {
        return "PUT"
    }

    override fun handleResult(result: Any) {
    }

    /**
     * Builds one Moshi adapter for Any from the delegating factory plus any extra adapters, then
     * wraps it in ApiResponseAdapter so that parse returns the APIResponse envelope.
     */
    internal class ApiResponseParser(adapters: Array<JsonAdapter<*>>) : ResponseParser<Any> {
        private val apiResponseAdapter: ApiResponseAdapter<Any>
        private val adapter: JsonAdapter<Any>

        init {
            // The delegating factory is added before the loop, so Moshi consults it ahead of the
            // extra adapters.
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (adapter in adapters) {
                builder.add(adapter)
            }
            adapter = builder.build().adapter(Any::class.java)
            apiResponseAdapter = ApiResponseAdapter(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(jsonString: String): APIResponse<Any> {
            // Any failure to read the string surfaces as the declared ParseException.
            return apiResponseAdapter.fromJson(jsonString)
        }
    }
}
