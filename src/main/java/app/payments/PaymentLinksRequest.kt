/*
 * Fetches the payment links resource with a GET on /1.0/payments/links and sends no body. The path
 * and every collaborator go straight to ResourceRequest, and this class only supplies the auth
 * level, method, empty payload, parser and result handling. The parser unwraps the API envelope
 * into a PaymentLinks object. handleResult then stores that object's paymentLinks value in the
 * inherited response property as a PaymentLinksResponse.
 */
package app.payments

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
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.userlinks.model.PaymentLinks
import com.galvidex.pingerrestrequest.userlinks.model.PaymentLinksResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class PaymentLinksRequest(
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
) : ResourceRequest<PaymentLinks>(
    "/1.0/payments/links",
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
     * Fixed level 4, the same value the PUT request on this path returns.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Keeps only the paymentLinks field of the parsed body and overwrites the inherited response
     * property on every result.
     */
    override fun handleResult(result: PaymentLinks) {
        response = PaymentLinksResponse(result.paymentLinks)
    }

    /**
     * A GET sends no body, so the payload is null rather than an empty object.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * Each call builds a new parser with no extra adapters, and with it a fresh Moshi instance.
     */
    override fun getParser() = PaymentLinksResponseAdapter()

    override fun getMethod(): String {
        return "GET"
    }

    // Parses the API envelope around a PaymentLinks body, with optional extra Moshi adapters.
    class PaymentLinksResponseAdapter(vararg adapters: JsonAdapter<*>) : ResponseParser<PaymentLinks> {

        /**
         * Reads the bare PaymentLinks body and is handed to apiAdapter, which is what parse calls.
         */
        private val adapter: JsonAdapter<PaymentLinks>
        private val apiAdapter: ApiResponseAdapter<PaymentLinks>

        /**
         * DelegatingJsonAdapterFactory is added before the caller's adapters, which follow in the
         * given order. Moshi consults entries in the order they were added, so the factory wins
         * for any type it claims.
         */
        init {
            val moshiBuilder = Moshi.Builder().add(
                DelegatingJsonAdapterFactory
            )
            for (customAdapter in adapters) {
                moshiBuilder.add(customAdapter)
            }
            val moshi = moshiBuilder.build()
            adapter = moshi.adapter(PaymentLinks::class.java)
            apiAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * Input is the raw response text, envelope included. ParseException is declared for Java
         * callers.
         */
        @Throws(ParseException::class)
        override fun parse(input: String) = apiAdapter.fromJson(input)
    }
}
