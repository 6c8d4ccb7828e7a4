/*
 * Sends a POST registration request with user, app and device details as a JSON body, a country
 * code query parameter and an optional reCaptcha header. The base ResourceRequest receives the
 * endpoint path and every collaborator, while this subclass supplies what varies: auth level,
 * method, payload, extra header and parser. Parsed IndexRegisterResponseData is wrapped in an
 * IndexRegisterResponse and stored in the inherited response property.
 */
package register2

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
import com.galvidex.pingerrestrequest.register.index.model.IndexRegisterResponseData
import com.galvidex.pingerrestrequest.register.index.model.RegisterParam
import com.galvidex.pingerrestrequest.register.index.wrapper.IndexRegisterResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject

class IndexRegisterRequest (
    private val registerParam: RegisterParam,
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
) : ResourceRequest<IndexRegisterResponseData>("/1.0/account/register/peach/android", connectionManager,
        networkUserInfo, networkAuthFailure, jsonObjectHelper, httpErrorManager, connector, networkConfig, executorService, deviceInformation, logger, requestManager, backgroundRestrictor, stateChecker) {

    /**
     * Adds the country code as the cc parameter once per instance, at construction time.
     */
    init {
        addParam("cc", registerParam.countryCode)
    }

    override fun getAuthLevel() = 2

    override fun allowsConfigRefresh(): Boolean {
        return true
    }

    /**
     * Wraps the parsed data in an IndexRegisterResponse and assigns it to the inherited response
     * property, replacing any earlier value.
     */
    override fun handleResult(result: IndexRegisterResponseData) {
        response = IndexRegisterResponse(result)
    }

    @Throws(Exception::class)
    override fun prepareConnector(connector: HttpConnector?) {
        // The base class prepares the connector first; the reCaptcha header is then added only
        // when the param holds a non-null value, and a null connector turns the header step into a
        // no-op through the safe call.
        super.prepareConnector(connector)
        registerParam.recaptcha?.also {
            connector?.addHeader("reCaptcha", it)
        }
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // The body has three nested objects, user, app and device, each filled straight from the
        // matching section of registerParam; in org.json, putting a null value leaves that key
        // out.
        val jsObject = JSONObject()

        val jsUser = JSONObject().apply {
            put("firstName", registerParam.user.firstName)
            put("lastName", registerParam.user.lastName)
            put("email", registerParam.user.email)
            // Keeps only digit characters, so "+1 (555) 010-2030" becomes "15550102030"; input
            // with no digits yields an empty string.
            put("registeredPhoneNumber", registerParam.user.registeredPhoneNumber.filter { it.isDigit() })
            put("password", registerParam.user.password)
            put("timeZone", registerParam.user.timeZone)
            put("lang", registerParam.user.language)
        }
        jsObject.put("user", jsUser)

        val jsApp = JSONObject().apply {
            put("version", registerParam.app.version)
            put("clientId", registerParam.app.clientId)
            put("installationId", registerParam.app.installationId)
            put("packageName", registerParam.app.packageName)
        }
        jsObject.put("app", jsApp)

        val jsDevice = JSONObject().apply {
            put("model", registerParam.device.model)
            put("osVersion", registerParam.device.osVersion)
            put("marketingId", registerParam.device.marketingId)
            put("udid", registerParam.device.udid)
            put("notificationToken", registerParam.device.notificationToken)
            put("systemProperties", registerParam.device.systemProperties)
        }
        jsObject.put("device", jsDevice)

        return jsObject
    }

    /**
     * A fresh parser is created on each call, with no adapters added beyond
     * DelegatingJsonAdapterFactory.
     */
    override fun getParser(): ResponseParser<IndexRegisterResponseData> =
        IndexRegisterResponseAdapter(
            adapters = arrayOf()
        )

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * Builds a Moshi instance with DelegatingJsonAdapterFactory first and then each given entry,
     * derives an adapter for IndexRegisterResponseData, and hands it to ApiResponseAdapter, which
     * produces the APIResponse around that data.
     */
    class IndexRegisterResponseAdapter(adapters: Array<JsonAdapter<Any>>) : ResponseParser<IndexRegisterResponseData> {
        private val dataAdapter: JsonAdapter<IndexRegisterResponseData> = Moshi.Builder().apply {
            add(DelegatingJsonAdapterFactory)
            adapters.forEach { add(it) }
        }.build().adapter(IndexRegisterResponseData::class.java)
        private val responseAdapter = ApiResponseAdapter(dataAdapter)

        /**
         * Parse failures are declared as ParseException.
         */
        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<IndexRegisterResponseData> =
            responseAdapter.fromJson(input)
    }


    companion object
}
