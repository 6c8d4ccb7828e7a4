/*
 * Sends the account deactivation request as a POST to the fixed path "/1.0/account/deactivate"
 * using the shared ResourceRequest machinery. buildPayload turns the DeactivateAccountParam into
 * the JSON body through a reflective Moshi adapter. The nested parser turns response text into an
 * APIResponse around a DeactivateAccountResult. handleResult then stores that result in the
 * inherited response field, wrapped in DeactivateAccountState.
 */
package app.account.deactivate

import com.galvidex.pingerrestrequest.account.deactivateaccount.model.DeactivateAccountParam
import com.galvidex.pingerrestrequest.account.deactivateaccount.model.DeactivateAccountResult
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
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * Only param is kept as a field. Every other constructor argument, together with the endpoint
 * path, goes straight to ResourceRequest unchanged.
 */
class DeactivateAccountRequest(
    private val param: DeactivateAccountParam,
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
) : ResourceRequest<DeactivateAccountResult>(
    "/1.0/account/deactivate",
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
     * Each request instance builds this adapter once. KotlinJsonAdapterFactory lets Moshi
     * serialize the Kotlin param class by reflection, without generated adapters.
     */
    private val paramAdapter: JsonAdapter<DeactivateAccountParam> =
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(DeactivateAccountParam::class.java)

    override fun getAuthLevel(): Int = 4

    override fun handleResult(result: DeactivateAccountResult) {
        // The parsed result reaches callers only through the inherited response, wrapped in
        // DeactivateAccountState.
        response = DeactivateAccountState(result)
    }

    override fun buildPayload(): JSONObject {
        // Moshi produces a JSON string, which is parsed again into an org.json JSONObject because
        // the base class expects that type. Any field Moshi leaves out of the string is therefore
        // absent from the body.
        val data = paramAdapter.toJson(param)
        return JSONObject(data)
    }

    //If the response model features a class that needs a custom Moshi adapter, the adapter can be passed in
    //building the parser.
    override fun getParser(): ResponseParser<DeactivateAccountResult> =
        DeactivateAccountResponseParser(adapters = emptyArray())

    /**
     * The extra adapters are registered after DelegatingJsonAdapterFactory. Moshi consults
     * additions in the order they were added, so the delegating factory gets the first chance at
     * each type. getParser passes an empty array, so only that factory and Moshi's built-ins
     * apply.
     */
    class DeactivateAccountResponseParser(adapters: Array<JsonAdapter<*>>) :
        ResponseParser<DeactivateAccountResult> {

        private val resultAdapter = Moshi.Builder()
            .add(DelegatingJsonAdapterFactory)
            .apply {
                adapters.forEach(this::add)
            }
            .build()
            .adapter(DeactivateAccountResult::class.java)

        // Wraps resultAdapter so that parse returns the APIResponse envelope with a decoded
        // DeactivateAccountResult inside.
        private val apiAdapter = ApiResponseAdapter(resultAdapter)

        override fun parse(input: String): APIResponse<DeactivateAccountResult> {
            return apiAdapter.fromJson(input)
        }
    }

    override fun getMethod(): String = "POST"

}
