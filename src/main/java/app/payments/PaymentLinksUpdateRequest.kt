/*
 * Sends the caller's PaymentLinks to /1.0/payments/links with a PUT. The constructor takes the
 * links to send plus the same collaborators ResourceRequest needs. buildPayload turns param into
 * the JSON body through a Moshi adapter built with Kotlin reflection. The reply goes through
 * ObjectResponseAdapter into an untyped value that handleResult drops, so nothing from the
 * response body is kept on this object.
 */
package app.payments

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
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.userlinks.model.PaymentLinks
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class PaymentLinksUpdateRequest(
    private val param: PaymentLinks,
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
    "/1.0/payments/links",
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
     * Built once per request with KotlinJsonAdapterFactory, unlike the parsers, which use
     * DelegatingJsonAdapterFactory. Here it is used only to write param, never to read a response.
     */
    private val jsonAdapter = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build().adapter(PaymentLinks::class.java)

    /**
     * Same fixed level 4 as the GET request on this path.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    // The update response carries no data to keep.
    override fun handleResult(result: Any) {
    }

    /**
     * Both getMethod and getRequestMethod return PUT here, while the GET request overrides only
     * getMethod.
     */
    override fun getMethod(): String {
        return "PUT"
    }

    override fun getRequestMethod(): String {
        return "PUT"
    }

    /**
     * Moshi first writes param to a JSON string, which is then reparsed into a JSONObject. A
     * JSONException is raised if that text is not a JSON object.
     */
    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        return JSONObject(jsonAdapter.toJson(param))
    }

    /**
     * A new parser with no extra adapters is built on each call.
     */
    override fun getParser() = ObjectResponseAdapter()

    // Parses the API envelope around an untyped body, with optional extra Moshi adapters.
    class ObjectResponseAdapter(vararg adapters: JsonAdapter<*>) : ResponseParser<Any> {

        // Unless DelegatingJsonAdapterFactory or a caller adapter claims Any, Moshi's built-in
        // adapter reads the body into plain maps, lists, strings, numbers, booleans or null.
        private val adapter: JsonAdapter<Any>
        private val apiAdapter: ApiResponseAdapter<Any>

        // Same order as the GET parser: the delegating factory first, then the caller's adapters,
        // so the factory takes precedence for the types it handles.
        init {
            val moshiBuilder = Moshi.Builder().add(
                DelegatingJsonAdapterFactory
            )
            for (customAdapter in adapters) {
                moshiBuilder.add(customAdapter)
            }
            val moshi = moshiBuilder.build()
            adapter = moshi.adapter(Any::class.java)
            apiAdapter = ApiResponseAdapter(adapter)
        }

        // Returns apiAdapter's result for the whole response text, which handleResult then
        // discards.
        @Throws(ParseException::class)
        override fun parse(input: String) = apiAdapter.fromJson(input)
    }
}
