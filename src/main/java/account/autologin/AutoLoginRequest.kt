/*
 * Sends a POST auto-login request to the account autoLogin endpoint by filling in the hooks of
 * ResourceRequest. Every constructor dependency except param goes straight to the superclass,
 * together with the endpoint path. buildPayload turns the stored param into the JSON body.
 * getParser supplies a Moshi-based parser that yields an APIResponse. handleResult stores the
 * parsed result as the response and hands its token to the inherited authManager. This class holds
 * only param and the Moshi adapters; all other state lives in the base class.
 */
package account.autologin

import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.account.autologin.PostAutoLoginResponse
import com.galvidex.pingerrestrequest.account.autologin.model.PostAutoLoginParam
import com.galvidex.pingerrestrequest.account.autologin.model.PostAutoLoginResult
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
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
import app.background.BackgroundRestrictor2

class AutoLoginRequest(
    private val param: PostAutoLoginParam,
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
): ResourceRequest<PostAutoLoginResult>(
    API_ENDPOINT_URL,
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
){
    /**
     * Built once per request with KotlinJsonAdapterFactory so the Kotlin param class can be
     * serialized by reflection; only buildPayload uses it.
     */
    private val paramAdapter: JsonAdapter<PostAutoLoginParam> =
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(PostAutoLoginParam::class.java)

    override fun getMethod(): String {
        return "POST"
    }

    override fun getAuthLevel(): Int {
        // Returns a fixed level regardless of login state, unlike allowsConfigRefresh.
        return 2
    }

    override fun allowsConfigRefresh(): Boolean {
        // Returns false while networkConfig reports no logged-in user, so a config refresh is
        // allowed only for a logged-in session.
        return networkConfig.isLoggedIn()
    }

    override fun handleResult(result: PostAutoLoginResult) {
        // Sets the inherited response before passing the new token to the inherited authManager.
        response = PostAutoLoginResponse(result)
        authManager.updateToken(result.token)
    }

    override fun buildPayload(): JSONObject {
        // Moshi writes param to a JSON string, which JSONObject then parses again; Moshi leaves
        // null properties out by default, so they are absent from the body.
        val param = paramAdapter.toJson(param)

        return JSONObject(param)
    }

    override fun getParser(): ResponseParser<PostAutoLoginResult> {
        // If there is a need to write a custom adapter to be added to the Moshi builder, in order to
        // parse the result correctly, we add the instances in the order of precedence here.
        val adapters: Array<JsonAdapter<*>> = arrayOf()
        // The array is empty, so the parser's builder holds only DelegatingJsonAdapterFactory; the
        // spread keeps this call unchanged if adapters are added to the array.
        return AutoLoginResultParser(*adapters)
    }

    /**
     * Its adapters are fixed at construction, and each getParser call builds a new instance with
     * its own Moshi.
     */
    class AutoLoginResultParser(vararg adapters: JsonAdapter<*>) :
        ResponseParser<PostAutoLoginResult> {

        private val resultAdapter: JsonAdapter<PostAutoLoginResult>
        private val apiResponseAdapter: ApiResponseAdapter<PostAutoLoginResult>

        init {
            val builder = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)
            // Moshi consults entries in the order they were added, so DelegatingJsonAdapterFactory
            // takes precedence over any adapter passed in.
            adapters.forEach {
                builder.add(it)
            }
            resultAdapter = builder.build().adapter(PostAutoLoginResult::class.java)
            // ApiResponseAdapter gets resultAdapter for decoding the PostAutoLoginResult type,
            // which parse relies on.
            apiResponseAdapter = ApiResponseAdapter(resultAdapter)
        }

        /**
         * Takes an input string and turns it into an object of [APIResponse].
         */
        override fun parse(input: String): APIResponse<PostAutoLoginResult> {
            return apiResponseAdapter.fromJson(input)
        }
    }

    companion object {
        /**
         * Relative path handed to the base class constructor.
         */
        private const val API_ENDPOINT_URL = "/1.0/account/autoLogin"
    }
}
