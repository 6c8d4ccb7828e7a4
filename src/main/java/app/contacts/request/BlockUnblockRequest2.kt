/*
 * Builds a DELETE request to "/1.0/messages/text/block" whose JSON body holds an address and a
 * type value taken from a BlockUnblockParam. The class fills in the ResourceRequest hooks: a fixed
 * auth level, the HTTP method, a payload built from the stored param, and a parser for the reply.
 * The nested parser reads the reply as an APIResponse holding an OptionalTimestamp. handleResult
 * drops that result, so this request keeps no parsed value.
 */
package app.contacts.request

import app.background.BackgroundRestrictor2
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.contacts.model.BlockUnblockInput
import com.galvidex.pingerrestrequest.contacts.model.OptionalTimestamp
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject
import requestparams.BlockUnblockParam

class BlockUnblockRequest2(
    param: BlockUnblockParam,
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
) : ResourceRequest<OptionalTimestamp>(
    "/1.0/messages/text/block", connectionManager, networkUserInfo, networkAuthFailure,
    jsonObjectHelper, httpErrorManager, connector, networkConfig, executorService,
    deviceInformation, logger, requestManager, backgroundRestrictor, stateChecker
) {
    /**
     * Kept so that buildPayload can read the address and type. Each call to buildPayload makes a
     * new body from it.
     */
    private var blockParams = param

    /**
     * KotlinJsonAdapterFactory maps BlockUnblockInput by reflection. With no serializeNulls, a
     * null property is left out of the body rather than written as null. The adapter is built once
     * for each request instance.
     */
    private val blockInputAdapter: JsonAdapter<BlockUnblockInput> =
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(BlockUnblockInput::class.java)

    /**
     * Fixed at 4, the same level that every request in this package returns.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * The parsed OptionalTimestamp is discarded, and no response is set here.
     */
    override fun handleResult(result: OptionalTimestamp) {}

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // The type is sent as its value property, not as the type object itself.
        val blockInput = BlockUnblockInput(blockParams.address, blockParams.type.value)
        // Moshi returns a JSON string, which is parsed again into a JSONObject. That second parse
        // is where the declared JSONException can come from.
        return JSONObject(blockInputAdapter.toJson(blockInput))
    }

    override fun getParser(): ResponseParser<OptionalTimestamp> {
        // No adapters are passed, so the loop in init adds nothing and the parser's Moshi holds
        // only DelegatingJsonAdapterFactory. Each call builds a new parser.
        return OptionalTimestampParser()
    }

    override fun getMethod(): String {
        return "DELETE"
    }

    /**
     * OptionalTimestamp api response parser class.
     */
    class OptionalTimestampParser(vararg adapters: JsonAdapter<*>) :
        ResponseParser<OptionalTimestamp> {

        private val adapter: JsonAdapter<OptionalTimestamp>

        private val apiResponseAdapter: ApiResponseAdapter<OptionalTimestamp>

        /**
         * DelegatingJsonAdapterFactory goes first, so Moshi asks it before any of the
         * given adapters.
         */
        init {
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (customAdapter in adapters) {
                builder.add(customAdapter)
            }
            // Built only after every given adapter has been added, so all of them take part in the
            // lookup for OptionalTimestamp.
            adapter = builder.build().adapter(OptionalTimestamp::class.java)
            apiResponseAdapter = ApiResponseAdapter<OptionalTimestamp>(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<OptionalTimestamp> {
            // Passes the whole reply text to the wrapping adapter, which returns an APIResponse
            // that carries the OptionalTimestamp.
            return apiResponseAdapter.fromJson(input)
        }
    }
}
