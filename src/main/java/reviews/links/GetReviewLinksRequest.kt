/*
 * Defines a GET request to /1.0/reviews/links on top of ResourceRequest, which receives every
 * constructor collaborator unchanged. This subclass supplies a fixed auth level, no payload and a
 * parser from JSON to ReviewLinks. It also supplies handleResult, which stores the parsed links in
 * the inherited response property.
 */
package reviews.links

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.reviews.links.model.ReviewLinks
import com.galvidex.pingerrestrequest.reviews.links.model.ReviewLinksResponse
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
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
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * No state of its own. Each instance is configured only through the superclass arguments.
 */
class GetReviewLinksRequest(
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
) : ResourceRequest<ReviewLinks>(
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
     * Overrides the auth level with the fixed value 4, the same one UpdateReviewLinksRequest uses
     * for this path.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Only the links field survives. It is wrapped in a new ReviewLinksResponse and assigned to
     * the inherited response property, replacing any earlier value.
     */
    override fun handleResult(result: ReviewLinks) {
        response = ReviewLinksResponse(result.links)
    }

    /**
     * Returns null, so no JSON payload is supplied for this request.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * A new parser is made on every call and given no extra adapters, so each one builds its own
     * Moshi instance.
     */
    override fun getParser(): ResponseParser<ReviewLinks> {
        return ReviewLinksParser()
    }

    /**
     * Wraps a ReviewLinks adapter in ApiResponseAdapter so the body is read as an APIResponse
     * envelope around the links model.
     */
    class ReviewLinksParser(vararg adapters: JsonAdapter<*>) : ResponseParser<ReviewLinks> {

        private val adapter: JsonAdapter<ReviewLinks>
        private val responseAdapter: ApiResponseAdapter<ReviewLinks>

        init {

            val builder = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)

            for (jsonAdapter in adapters) {
                builder.add(jsonAdapter)
            }

            // Both adapters are fixed at construction, so every later parse call reuses them.
            adapter = builder.build().adapter(ReviewLinks::class.java)
            responseAdapter = ApiResponseAdapter(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<ReviewLinks> {
            // Errors raised by fromJson propagate to the caller unchanged.
            return responseAdapter.fromJson(input)
        }
    }

    /**
     * Reports GET as this request's method.
     */
    override fun getMethod(): String {
        return "GET"
    }
}
