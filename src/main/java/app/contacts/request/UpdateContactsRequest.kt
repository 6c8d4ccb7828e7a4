/*
 * Builds a PUT to "/1.3/contacts" that updates contacts. The body is an UpdateContactsInput made
 * from the param's contacts and reason string, serialized with nulls kept. The nested
 * UpdateContactsResultParser reads the reply as an APIResponse of OptionalTimestamp. handleResult
 * drops that value, so no response is stored. Create and Get here share the same path with POST
 * and GET.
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
import com.galvidex.pingerrestrequest.contacts.model.OptionalTimestamp
import com.galvidex.pingerrestrequest.contacts.model.UpdateContactsInput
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
import requestparams.UpdateContactsParam

class UpdateContactsRequest(
    param: UpdateContactsParam,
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
    "/1.3/contacts", connectionManager, networkUserInfo, networkAuthFailure, jsonObjectHelper,
    httpErrorManager, connector, networkConfig, executorService, deviceInformation, logger,
    requestManager, backgroundRestrictor, stateChecker
) {
    /**
     * Declared without an initializer and set in init below. It must be assigned before
     * buildPayload reads it.
     */
    private var updateParams: UpdateContactsParam

    /**
     * serializeNulls keeps null properties as explicit JSON nulls. For example, a null contacts
     * list would go out as "contacts": null rather than being omitted.
     */
    private val updateInputAdapter: JsonAdapter<UpdateContactsInput> =
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(UpdateContactsInput::class.java)
            .serializeNulls()

    /**
     * Runs during construction, after the property initializers above it, so updateParams is set
     * before any hook can run.
     */
    init {
        this.updateParams = param
    }

    /**
     * Fixed level 4, as in every request in this package.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * The OptionalTimestamp from the reply is discarded here.
     */
    override fun handleResult(result: OptionalTimestamp) {}

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // The reason is sent as its API string. Moshi's string is then re-parsed into a
        // JSONObject, which is where a JSONException can arise.
        return JSONObject(
            updateInputAdapter.toJson(
                UpdateContactsInput(
                    updateParams.contacts,
                    updateParams.updateContactsReason.reason
                )
            )
        )
    }

    /**
     * A new parser with no custom adapters, so only DelegatingJsonAdapterFactory is registered in
     * its Moshi.
     */
    override fun getParser(): ResponseParser<OptionalTimestamp> {
        return UpdateContactsResultParser()
    }

    /**
     * Update uses PUT, which sets it apart from Create (POST) and Get (GET) on the same path.
     */
    override fun getMethod(): String {
        return "PUT"
    }

    /**
     * OptionalTimestamp api response parser class.
     */
    class UpdateContactsResultParser(vararg adapters: JsonAdapter<*>) :
        ResponseParser<OptionalTimestamp> {
        /**
         * Reads the inner OptionalTimestamp. The adapter below wraps it for the outer response.
         */
        private val adapter: JsonAdapter<OptionalTimestamp>

        private val apiResponseAdapter: ApiResponseAdapter<OptionalTimestamp>

        init {
            // Factories are asked in the order added, so DelegatingJsonAdapterFactory is tried
            // before any given adapter.
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (customAdapter in adapters) {
                builder.add(customAdapter)
            }
            // Created after every adapter has been added, so all of them take part in the lookup.
            adapter = builder.build().adapter(OptionalTimestamp::class.java)
            apiResponseAdapter = ApiResponseAdapter(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<OptionalTimestamp> {
            // Parses the full reply text into an APIResponse holding the OptionalTimestamp.
            return apiResponseAdapter.fromJson(input)
        }
    }
}
