/*
 * Removes tags by sending a DELETE to /1.0/tags with a JSON body built from DeleteTagsParam.tags.
 * ResourceRequest receives the path and every networking collaborator from the constructor. The
 * overrides here supply the HTTP method, the auth level, the body and an ObjectResponseParser. The
 * parsed reply is ignored, so unlike the get, post and put tag requests, this request never sets
 * the inherited response field.
 */
package tags

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.tags.model.TagsDeleteInput
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.background.BackgroundRestrictor2
import org.json.JSONObject
import tagsmodel.DeleteTagsParam
import java.util.concurrent.ExecutorService

class DeleteTagsRequest(
    private val params: DeleteTagsParam,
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
    "/1.0/tags",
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
     * serializeNulls keeps null properties of TagsDeleteInput in the JSON as explicit null values
     * instead of dropping their keys, so a null tag list still appears in the body.
     */
    private val inputAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter(TagsDeleteInput::class.java).serializeNulls()

    override fun getMethod(): String = "DELETE"


    override fun getAuthLevel() = 4

    /**
     * The parsed Any result is discarded, so response keeps whatever value the base class gave it.
     */
    override fun handleResult(result: Any) {
        // Do nothing
    }

    /**
     * Only params.tags reaches the body. Moshi writes TagsDeleteInput to a JSON string, which is
     * then parsed again into the JSONObject type that the base class expects.
     */
    override fun buildPayload(): JSONObject {
        val input = TagsDeleteInput(params.tags)
        val payload = inputAdapter.toJson(input)
        return JSONObject(payload)
    }

    override fun getParser(): ResponseParser<Any> {
        return ObjectResponseParser()
    }
}
