/*
 * Sends an account registration as a POST to the versioned registerWithLang path. Country code and
 * language are added as request parameters in init, while buildPayload packs the rest of
 * RegisterWithLangParam into a JSON body. The nested parser uses Moshi to turn the reply text into
 * an APIResponse of RegisterWithLangResponseData. handleResult then wraps that data as a
 * RegisterWithLangResponse in the inherited response field.
 */
package register

import app.device2.DeviceInformation
import app.device2.DelegatingJsonAdapterFactory
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.register.model.RegisterWithLangParam
import com.galvidex.pingerrestrequest.register.model.RegisterWithLangResponseData
import com.galvidex.pingerrestrequest.register.wrapper.RegisterWithLangResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.concurrent.ExecutorService
import org.json.JSONObject
import app.background.BackgroundRestrictor2

class RegisterWithLangRequest(
    private val param: RegisterWithLangParam,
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
) : ResourceRequest<RegisterWithLangResponseData>(
    "/2.0/account/registerWithLang",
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
     * Both keys are added whatever their values, so they are always part of the request
     * parameters.
     */
    init {
        addParam("cc", param.countryCode)
        addParam("lang", param.language)
    }

    override fun getAuthLevel() = 2
    override fun getMethod() = "POST"
    /**
     * Opts this request into config refresh in the base class, unlike the conversations request,
     * which does not override it.
     */
    override fun allowsConfigRefresh() = true

    /**
     * pin, udid, installationId, version and device are always written; each optional field below
     * is put only when it is non-null, so an absent value adds no key to the body.
     */
    override fun buildPayload(): JSONObject {
        return JSONObject().apply {
            put("pin", param.pin)
            put("udid", param.udid)
            put("installationId", param.installationId)
            put("version", param.version)
            put("device", param.device)
            param.marketingId?.let { marketId ->
                put("marketingId", marketId)
            }
            // Some wire keys differ from the property names: recaptchaToken is sent as reCaptcha,
            // firstName as fname, lastName as lname and osVersion as versionOS.
            param.recaptchaToken?.let { token ->
                put("reCaptcha", token)
            }
            param.email?.let { email ->
                put("email", email)
            }
            param.accountType?.let { accountType ->
                put("accountType", accountType)
            }
            param.password?.let { password ->
                put("password", password)
            }
            param.firstName?.let { firstName ->
                put("fname", firstName)
            }
            param.lastName?.let { lastName ->
                put("lname", lastName)
            }
            param.osVersion?.let { osVersion ->
                put("versionOS", osVersion)
            }
            param.clientId?.let { clientId ->
                put("clientId", clientId)
            }
            param.systemProperties?.let { systemProperties ->
                put("systemProperties", systemProperties)
            }
            param.notificationTokenInfo?.let { descriptor ->
                put("notificationTokenInfo", descriptor)
            }
            param.timezone?.let { timezone ->
                put("timezone", timezone)
            }
        }
    }

    override fun handleResult(result: RegisterWithLangResponseData) {
        response = RegisterWithLangResponse(result)
    }

    /**
     * A new parser is built on each call, with an empty array, so only the delegating factory is
     * registered.
     */
    override fun getParser(): ResponseParser<RegisterWithLangResponseData> =
        RegisterWithLangResponseParser(emptyArray())

    /**
     * Takes extra Moshi adapters to register; the request itself passes none.
     */
    class RegisterWithLangResponseParser(
        adapters: Array<JsonAdapter<*>>
    ) : ResponseParser<RegisterWithLangResponseData> {

        private val adapter: JsonAdapter<RegisterWithLangResponseData>
        private val responseAdapter: ApiResponseAdapter<RegisterWithLangResponseData>

        init {
            // The delegating factory is added before any supplied adapters, so Moshi consults it
            // first.
            val builder = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)
            adapters.forEach { adapter ->
                builder.add(adapter)
            }
            // The typed adapter is built once per parser instance and wrapped in
            // ApiResponseAdapter, which every parse call reuses.
            adapter = builder.build().adapter(RegisterWithLangResponseData::class.java)
            responseAdapter = ApiResponseAdapter(adapter)
        }

        // Hands the whole reply string to the wrapped adapter and returns what it produces.
        override fun parse(input: String): APIResponse<RegisterWithLangResponseData> =
            responseAdapter.fromJson(input)
    }
}
