/*
 * Builds a POST to "/1.3/contacts" that creates contacts from a PostContactsParam. buildPayload
 * copies the contacts, the reason string and the duplicate-phone flag into a CreateContactsInput,
 * which Moshi serializes with nulls kept. The reply is parsed by the nested
 * ContactCreationResultParser into an APIResponse of ContactCreationResult. handleResult then
 * wraps that result in DataError and stores it as the request's response. Get and Update in this
 * package use the same path with GET and PUT.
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
import app.network.error.DataError
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.contacts.model.ContactCreationResult
import com.galvidex.pingerrestrequest.contacts.model.CreateContactsInput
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
import requestparams.PostContactsParam

/**
 * Request for creating contacts.
 */
internal class CreateContactsRequest(
    param: PostContactsParam,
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
) : ResourceRequest<ContactCreationResult>(
    "/1.3/contacts", connectionManager, networkUserInfo, networkAuthFailure, jsonObjectHelper,
    httpErrorManager, connector, networkConfig, executorService, deviceInformation, logger, requestManager,
    backgroundRestrictor, stateChecker
) {
    /**
     * Read only by buildPayload, so the body reflects the param as it stands when the payload is
     * built.
     */
    private var creationParams = param
    /**
     * serializeNulls makes Moshi write any null property as an explicit JSON null instead of
     * leaving the key out. For example, a null preventDuplicatePhones goes out as
     * "preventDuplicatePhones": null.
     */
    private val createInputAdapter: JsonAdapter<CreateContactsInput> =
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(CreateContactsInput::class.java)
            .serializeNulls()

    /**
     * Same fixed level 4 as the other contact requests.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * The result is not returned. It is kept by assigning the inherited response field, wrapped in
     * DataError.
     */
    override fun handleResult(result: ContactCreationResult) {
        response = DataError(result)
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // The reason is sent as its API string, not its Kotlin name.
        val createInput = CreateContactsInput(
            contacts = creationParams.contacts,
            context = creationParams.postContactsReason.reason,
            preventDuplicatePhones = creationParams.preventDuplicatePhones
        )

        // Moshi output is parsed again by org.json. A body that is not a JSON object would raise
        // the declared JSONException here.
        return JSONObject(createInputAdapter.toJson(createInput))
    }

    override fun getParser(): ResponseParser<ContactCreationResult> {
        // A new parser is made for each call, with no custom adapters, so
        // DelegatingJsonAdapterFactory is the only registered factory.
        return ContactCreationResultParser()
    }

    override fun getMethod(): String {
        return "POST"
    }

    class ContactCreationResultParser(vararg customAdapters: JsonAdapter<*>) :
        ResponseParser<ContactCreationResult> {
        /**
         * Reads the inner ContactCreationResult. apiResponseAdapter wraps it to read the outer
         * APIResponse.
         */
        private val adapter: JsonAdapter<ContactCreationResult>
        private val apiResponseAdapter: ApiResponseAdapter<ContactCreationResult>

        init {
            // DelegatingJsonAdapterFactory is added first, so it takes precedence over any
            // customAdapters for the types it handles.
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (customAdapter in customAdapters) {
                builder.add(customAdapter)
            }
            // Built after the loop, so the adapter sees every factory and adapter registered
            // above.
            adapter = builder.build().adapter(ContactCreationResult::class.java)
            apiResponseAdapter = ApiResponseAdapter<ContactCreationResult>(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<ContactCreationResult> {
            // Returns the APIResponse for the raw reply text. ParseException is declared for text
            // that cannot be read.
            return apiResponseAdapter.fromJson(input)
        }
    }
}
