/*
 * Builds payment links requests: a read request that needs no input, and an update request that
 * needs a PaymentLinks value. Both pass the same thirteen dependencies in the same order: eleven
 * taken from prrNetworkProvider, plus the jsonObjectHelper and stateChecker held here. The update
 * builder checks only the runtime type of its Any? argument and returns null on a mismatch. Each
 * call constructs a new request.
 */
package com.galvidex.pingerrestrequest

import app.payments.PaymentLinksRequest
import app.payments.PaymentLinksUpdateRequest
import com.galvidex.pingerrestrequest.userlinks.model.PaymentLinks
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class PaymentsRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
){

    /**
     * Never returns null, and each call constructs a new PaymentLinksRequest.
     */
    fun createRequest(): PaymentLinksRequest {
        return PaymentLinksRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )
    }

    /**
     * A null param, or any type other than PaymentLinks, gives null. A PaymentLinks value is
     * smart-cast and passed on first with its contents unchecked.
     */
    fun createPaymentLinksRequest(param: Any?): PaymentLinksUpdateRequest? {
        return if (param is PaymentLinks) {
            PaymentLinksUpdateRequest(
                param,
                prrNetworkProvider.connectionManager,
                prrNetworkProvider.logger,
                prrNetworkProvider.backgroundWorker,
                jsonObjectHelper,
                prrNetworkProvider.clock,
                prrNetworkProvider.okHttpConnector,
                prrNetworkProvider.retryPolicy,
                prrNetworkProvider.singleThreadExecutor,
                prrNetworkProvider.sessionStore,
                prrNetworkProvider.eventBus,
                prrNetworkProvider.networkRequestManager,
                prrNetworkProvider.networkBackgroundRestrictor,
                stateChecker
            )
        } else {
            null
        }
    }
}
