/*
 * Sends the business registration parameters as a POST to "/1.0/account/businessRegistration"
 * through ResourceRequest, which receives every collaborator from this constructor. Moshi turns
 * the parameters into a JSONObject body. The nested parser reads the response body through
 * ApiResponseAdapter over an adapter for Any. handleResult is overridden to do nothing, so the
 * request keeps nothing from the response.
 */
package app.businessregistration

import app.background.BackgroundRestrictor2
import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.businessregistration.model.BusinessRegistrationParams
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

class BusinessRegistrationRequest(
    param: BusinessRegistrationParams,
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
        "/1.0/account/businessRegistration",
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

    private val params: BusinessRegistrationParams = param
    
    /**
     * Each request builds its own Moshi instance with KotlinJsonAdapterFactory, so the Kotlin
     * parameter class is serialized by reflection.
     */
    private val paramsAdapter: JsonAdapter<BusinessRegistrationParams> = Moshi
        .Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(BusinessRegistrationParams::class.java)
    
    override fun getAuthLevel() = 4
    
    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // Moshi produces a JSON string first, because buildPayload must return an org.json
        // JSONObject.
        val body = paramsAdapter.toJson(params)
        // Parsing the string again gives that JSONObject; malformed text would raise the
        // JSONException declared above.
        return JSONObject(body)
    }
    
    /**
     * A new parser is created with no extra adapters, so only DelegatingJsonAdapterFactory and
     * Moshi's built-in adapters apply.
     */
    override fun getParser(): app.network.ResponseParser<Any> = ResponseParser()
    
    override fun getMethod() = "POST"
    
    /**
     * Left empty: the parsed result is neither stored nor forwarded here.
     */
    override fun handleResult(result: Any) {}
    
    /**
     * Any adapters passed through the vararg are registered after DelegatingJsonAdapterFactory,
     * and Moshi gives priority to factories in the order they were added.
     */
    class ResponseParser(vararg adapters: JsonAdapter<*>) : app.network.ResponseParser<Any> {
        
        private val adapter: JsonAdapter<Any> = Moshi.Builder()
            .add(DelegatingJsonAdapterFactory)
            .apply { adapters.forEach { add(it) } }
            .build()
            .adapter(Any::class.java)
        
        /**
         * parse hands the whole body string to this wrapper, and failures are declared as
         * ParseException.
         */
        private val apiResponseAdapter: ApiResponseAdapter<Any> = ApiResponseAdapter(adapter)
        
        @Throws(ParseException::class)
        override fun parse(body: String) = apiResponseAdapter.fromJson(body)
    }

    companion object
}
