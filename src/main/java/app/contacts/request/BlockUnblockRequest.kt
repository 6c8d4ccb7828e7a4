/*
 * Sends a POST that blocks or unblocks one address, with a JSON body built from a
 * BlockUnblockParam. The param's address and the raw value of its type go into a
 * BlockUnblockInput. inputAdapter serialises that to a string, which is parsed again into the
 * JSONObject that buildPayload returns. Replies are read by the nested BlockUnblockResponseParser,
 * which puts a Moshi adapter for BlockUnblockResult inside an ApiResponseAdapter. handleResult
 * discards the parsed result, so this request never sets response.
 */
package app.contacts.request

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
import com.galvidex.pingerrestrequest.contacts.model.BlockUnblockInput
import com.galvidex.pingerrestrequest.contacts.model.BlockUnblockResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONObject
import requestparams.BlockUnblockParam

class BlockUnblockRequest(
    private var param: BlockUnblockParam,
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
) : ResourceRequest<BlockUnblockResult>(
    "/1.0/messages/text/block",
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
     * Built once per request. KotlinJsonAdapterFactory lets Moshi serialise the Kotlin
     * BlockUnblockInput class by reflection.
     */
    private val inputAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(BlockUnblockInput::class.java)

    override fun getAuthLevel(): Int = 4

    /**
     * Goes through a JSON string because the Moshi adapter produces text and buildPayload must
     * return a JSONObject.
     */
    override fun buildPayload() = JSONObject(inputAdapter.toJson(BlockUnblockInput(param.address, param.type.value)))

    /**
     * Creates a new parser on each call, with no extra adapters.
     */
    override fun getParser() = BlockUnblockResponseParser(emptyArray())

    override fun getMethod(): String = "POST"

    override fun handleResult(result: BlockUnblockResult) {
    }

    /**
     * Custom adapters are added after DelegatingJsonAdapterFactory, and Moshi checks entries in
     * the order they were added, so that factory is asked first for each type.
     */
    class BlockUnblockResponseParser(adapters: Array<JsonAdapter<Any>>) : ResponseParser<BlockUnblockResult> {

        private val adapter: JsonAdapter<BlockUnblockResult>
        private val apiAdapter: ApiResponseAdapter<BlockUnblockResult>

        init {
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (customAdapter in adapters) {
                builder.add(customAdapter)
            }
            adapter = builder.build().adapter(BlockUnblockResult::class.java)
            apiAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * Returns whatever APIResponse the ApiResponseAdapter builds from the raw input string.
         */
        override fun parse(input: String): APIResponse<BlockUnblockResult> {
            return apiAdapter.fromJson(input)
        }
    }
}
