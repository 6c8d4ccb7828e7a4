/*
 * Saves the business profile by POSTing JSON to "/2.0/businessProfile", the path
 * GetBusinessProfileRequest reads from. The constructor keeps the given PostBusinessProfileParam
 * and builds a reflection-based Kotlin Moshi adapter for BusinessProfilePostInput. buildPayload
 * later copies the param's fields into that input model and serializes it. Payload writing and
 * reply parsing use two separate Moshi instances: the payload uses KotlinJsonAdapterFactory, while
 * the Parser uses DelegatingJsonAdapterFactory. The reply is parsed as Any and then ignored, so
 * nothing from it is stored.
 */
package app.obderex

import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.zenrira.model.BusinessProfile
import com.galvidex.pingerrestrequest.zenrira.model.BusinessProfilePostInput
import com.galvidex.pingerrestrequest.zenrira.param.PostBusinessProfileParam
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

class PostBusinessProfileRequest(
    param: PostBusinessProfileParam,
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
        "/2.0/businessProfile",
        connectionManager,
        networkUserInfo,
        networkAuthFailure,
        jsonObjectHelper,
        httpErrorManager,
        connector,
        networkConfig,
        executorService, deviceInformation, logger, requestManager,
        backgroundRestrictor, stateChecker
    ) {
    /**
     * Holds the caller's values until buildPayload reads them; they are not serialized at
     * construction.
     */
    private var param: PostBusinessProfileParam
    private val inputAdapter: JsonAdapter<BusinessProfilePostInput>

    init {
        this.param = param
        // KotlinJsonAdapterFactory lets Moshi build the adapter by reflection over the Kotlin
        // class and its constructor parameters.
        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
        // With serializeNulls, a null property is written as an explicit JSON null instead of
        // being left out. For example, a param whose customInfo is null still sends that key with
        // a null value. The PUT hours body behaves differently and omits null properties.
        inputAdapter = moshi.adapter(BusinessProfilePostInput::class.java).serializeNulls()
    }

    override fun getAuthLevel(): Int {
        return 4
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // businessMediaUrl, suggestedInfo and customInfo are nested inside BusinessProfile, while
        // context sits beside it at the top level of the input.
        val input = BusinessProfilePostInput(
            BusinessProfile(param.businessMediaUrl, param.suggestedInfo, param.customInfo),
            param.context
        )
        // The model is serialized to text and then parsed back because the override must return an
        // org.json JSONObject. JSONObject's constructor throws JSONException on text that is not a
        // JSON object, which is why the method declares @Throws.
        val jsonString = inputAdapter.toJson(input)
        return JSONObject(jsonString)
    }

    override fun getParser(): ResponseParser<Any> {
        // A new Parser per call; the empty spread registers no extra adapters.
        return Parser(*emptyArray<JsonAdapter<*>>())
    }


    override fun getMethod(): String {
        return "POST"
    }

    /**
     * The parsed reply is dropped and the response field is not assigned, so a successful POST
     * leaves it unchanged.
     */
    override fun handleResult(result: Any) {
        // no result
    }

    // Reads the response body into an APIResponse with Moshi.
    class Parser(vararg adapters: JsonAdapter<*>) : ResponseParser<Any> {
        private val adapter:JsonAdapter<Any>
        private val responseAdapter: ApiResponseAdapter<Any>



        init {
            // Adapters are consulted in the order added, so DelegatingJsonAdapterFactory is asked
            // first about each type, before any vararg adapter.
            val moshiBuilder = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)
            for (adapter in adapters) {
                moshiBuilder.add(adapter)
            }
            // Reading into Any needs no model for the reply, which is enough since handleResult
            // discards it.
            adapter = moshiBuilder.build().adapter(Any::class.java)
            responseAdapter = ApiResponseAdapter<Any>(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<Any>? {
            return responseAdapter.fromJson(input)
        }
    }

}
