package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import app.feedback.FeedbackProbabilityRequest
import javax.inject.Inject

/**
 * Provides FeedbackProbabilityRequest requests related to feedback.
 *
 * This class is responsible for handling feedback probability requests.
 *
 * @property prrNetworkProvider The network provider responsible for managing network-related components.
 * @property jsonObjectHelper Helper for handling JSON objects.
 * @property stateChecker StateChecker instance
 */
class FeedbackProbabilityRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Creates a feedback request.
     *
     * This method returns a new instance of [FeedbackProbabilityRequest] configured with the necessary network components.
     *
     * @return A [FeedbackProbabilityRequest] instance for retrieving feedback probability.
     */
    fun feedbackProbabilityRequest() =
        FeedbackProbabilityRequest(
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
