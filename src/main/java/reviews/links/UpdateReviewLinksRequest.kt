/*
 * Sends a ReviewLinks value to /1.0/reviews/links with PUT, through ResourceRequest. The param
 * given at construction is serialized by a Moshi adapter into the JSON payload. The response body
 * is parsed against Any and then ignored by handleResult. The auth level matches
 * GetReviewLinksRequest.
 */
package reviews.links

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.reviews.links.model.ReviewLinks
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * param is the only state beyond the superclass arguments. It is read on each buildPayload call,
 * so the payload reflects its contents at that moment.
 */
class UpdateReviewLinksRequest(
    private val param: ReviewLinks,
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
    "/1.0/reviews/links",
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
     * Built once per request with Kotlin reflection support and used only to serialize param.
     */
    private val linksAdapter: JsonAdapter<ReviewLinks> = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(ReviewLinks::class.java)

    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Both getRequestMethod and getMethod return PUT, so the method is the same whichever one the
     * base class reads.
     */
    override fun getRequestMethod(): String {
        return "PUT"
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        return JSONObject(
            linksAdapter.toJson(param)
        )
    }

    override fun getParser(): ResponseParser<Any> {
        // A fresh parser with no extra adapters is created per call.
        return UpdateResponseParser()
    }

    class UpdateResponseParser(vararg adapters: JsonAdapter<*>) : ResponseParser<Any> {

        private val adapter: JsonAdapter<Any>
        private val responseAdapter: ApiResponseAdapter<Any>

        init {

            val builder = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)

            for (jsonAdapter in adapters) {
                builder.add(jsonAdapter)
            }

            // Parsing against Any means no typed model is required of the response body.
            adapter = builder.build().adapter(Any::class.java)
            responseAdapter = ApiResponseAdapter(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<Any> {
            return responseAdapter.fromJson(input)
        }
    }

    /**
     * Unlike GetReviewLinksRequest, nothing is stored in response, so the parsed value is dropped.
     */
    override fun handleResult(result: Any) {
        // No result to handle
    }

    /**
     * Kept identical to getRequestMethod so the two never disagree.
     */
    override fun getMethod(): String {
        return "PUT"
    }
}
