/*
 * Builds a POST to "/1.0/phoneNumberName" whose body is the given PostPhoneNumberNameObject,
 * serialized by Moshi as it is. The result type is Any and the reply is read by
 * ObjectResponseParser, but handleResult ignores it. The request therefore only sends data and
 * keeps nothing from the reply.
 */
package app.contacts.request

import app.background.BackgroundRestrictor2
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.device2.DeviceInformation
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.contacts.model.PostPhoneNumberNameObject
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject

class PostPhoneNumberNameRequest(
    postPhoneNumberNameObject: PostPhoneNumberNameObject,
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
    "/1.0/phoneNumberName", connectionManager, networkUserInfo, networkAuthFailure,
    jsonObjectHelper, httpErrorManager, connector, networkConfig, executorService, deviceInformation,
    logger, requestManager, backgroundRestrictor, stateChecker
) {
    /**
     * Serialized directly as the body, with no mapping into a separate input type as the other
     * requests use.
     */
    private var phoneNumberNameObject: PostPhoneNumberNameObject = postPhoneNumberNameObject

    /**
     * Reflection-based Kotlin adapter without serializeNulls, so null properties are left out of
     * the body.
     */
    private val phoneNumberNameAdapter: JsonAdapter<PostPhoneNumberNameObject> =
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(PostPhoneNumberNameObject::class.java)

    /**
     * Same fixed level 4 as the other contact requests.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Not an override of ResourceRequest. It always reports true.
     */
    fun expectsNoResult(): Boolean {
        return true
    }

    /**
     * The parsed reply is dropped and no response is set.
     */
    override fun handleResult(result: Any) {}

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // Moshi's string is parsed again into a JSONObject, which may throw the declared
        // JSONException.
        return JSONObject(phoneNumberNameAdapter.toJson(phoneNumberNameObject))
    }

    override fun getParser(): ResponseParser<Any> {
        // A generic parser is enough, since the result is typed as Any and then ignored.
        return ObjectResponseParser()
    }

    override fun getMethod(): String {
        return "POST"
    }
}
