/*
 * Sends tags with a POST to /1.0/tags and reads the reply into a GeneralTagsResult. The request
 * body comes from PostTagsParam.tags, which is wrapped in TagsPostInput and serialized by a Moshi
 * adapter. The reply is parsed by the nested PostTagsResultParser, and handleResult stores it in
 * the inherited response field as a GeneralTagsResponse. ResourceRequest receives the path from
 * the companion URL constant and drives the exchange through these overrides.
 */
package tags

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
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.tags.model.GeneralTagsResponse
import com.galvidex.pingerrestrequest.tags.model.GeneralTagsResult
import com.galvidex.pingerrestrequest.tags.model.TagsPostInput
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.background.BackgroundRestrictor2
import org.json.JSONObject
import tagsmodel.PostTagsParam
import java.util.concurrent.ExecutorService

class PostTagsRequest(
    private val params: PostTagsParam,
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
) : ResourceRequest<GeneralTagsResult>(
    URL,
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
     * serializeNulls writes null properties of TagsPostInput as explicit JSON nulls instead of
     * omitting them, so the server always sees the tags key.
     */
    private val inputAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter(TagsPostInput::class.java).serializeNulls()

    override fun getMethod(): String = "POST"

    override fun getAuthLevel() = 4

    /**
     * Replaces the inherited response field with a GeneralTagsResponse that wraps the parsed
     * result.
     */
    override fun handleResult(result: GeneralTagsResult) {
        response = GeneralTagsResponse(result)
    }

    /**
     * Moshi writes TagsPostInput to a JSON string, which is then parsed again into a JSONObject.
     * No field of params other than tags is sent.
     */
    override fun buildPayload(): JSONObject {
        val input = TagsPostInput(params.tags)
        val payload = inputAdapter.toJson(input)
        return JSONObject(payload)
    }

    override fun getParser(): ResponseParser<GeneralTagsResult> {
        return PostTagsResultParser()
    }

    /**
     * Each instance builds its own Moshi instance, adding DelegatingJsonAdapterFactory first and
     * any passed adapters after it. Moshi tries them in that order, so the factory takes
     * precedence.
     */
    class PostTagsResultParser(vararg adapters: JsonAdapter<*>) :
        ResponseParser<GeneralTagsResult> {
        private val resultAdapter: JsonAdapter<GeneralTagsResult>
        private val apiAdapter: ApiResponseAdapter<GeneralTagsResult>

        init {
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (adapter in adapters.asList()) {
                builder.add(adapter)
            }

            resultAdapter = builder.build().adapter(GeneralTagsResult::class.java)
            apiAdapter = ApiResponseAdapter(resultAdapter)
        }

        /**
         * ApiResponseAdapter produces the APIResponse and uses resultAdapter for the
         * GeneralTagsResult inside it.
         */
        override fun parse(input: String): APIResponse<GeneralTagsResult> {
            return apiAdapter.fromJson(input)
        }
    }

    companion object {

        /**
         * This is the same path the get, put and delete tag requests use, so only the HTTP method
         * tells the operations apart.
         */
        private const val URL = "/1.0/tags"
    }
}
