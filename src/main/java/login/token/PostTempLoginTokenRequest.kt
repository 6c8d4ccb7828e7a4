/*
 * Defines a POST request to the temp login token path, whose JSON body holds only the caller's
 * context value. The path and every transport dependency go straight to ResourceRequest. This
 * class supplies the method, auth level, payload and parser, and stores the parsed result as a
 * TempLoginTokenEvent in the inherited response field. Parsing goes through a Moshi adapter
 * wrapped by ApiResponseAdapter.
 */
package login.token

import app.auth2.PostTempLoginTokenParam
import app.background.BackgroundRestrictor2
import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.login.TempLoginTokenEvent
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.session.model.PostTempLoginTokenResult
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject

class PostTempLoginTokenRequest constructor(
    private val contextSource: PostTempLoginTokenParam,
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
) : ResourceRequest<PostTempLoginTokenResult>(
    "/1.0/tempLoginToken",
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
     * Fixed auth level handed to the base request; its meaning is not set here.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Wraps the parsed result in a TempLoginTokenEvent and assigns it to the inherited response
     * field.
     */
    override fun handleResult(result: PostTempLoginTokenResult) {
        response = TempLoginTokenEvent(result)
    }

    /**
     * The body has a single key, context, read from the param object; JSONObject.put may throw
     * JSONException, so it is declared.
     */
    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        return JSONObject().apply {
            put("context", contextSource.context)
        }
    }

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * A new parser with no extra adapters is built on each call, so only
     * DelegatingJsonAdapterFactory is registered.
     */
    override fun getParser(): ResponseParser<PostTempLoginTokenResult> {
        return TokenResultParser()
    }

    /**
     * Extra adapters passed here are added after DelegatingJsonAdapterFactory; Moshi consults
     * factories in the order added, so the delegating factory gets the first chance at each type.
     */
    class TokenResultParser(vararg adapters: JsonAdapter<*>) : ResponseParser<PostTempLoginTokenResult> {

        private val adapter: JsonAdapter<PostTempLoginTokenResult> =
            Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)
                .apply {
                    adapters.asIterable().forEach { add(it) }
                }
                .build()
                .adapter(PostTempLoginTokenResult::class.java)

        /**
         * Both adapters are built once per parser instance and reused by every parse.
         */
        private val apiResponseAdapter = ApiResponseAdapter(adapter)

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<PostTempLoginTokenResult> {
            return apiResponseAdapter.fromJson(input)
        }
    }
}
