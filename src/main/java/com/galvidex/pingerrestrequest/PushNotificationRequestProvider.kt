/*
 * Builds a TriggerTestPushNotificationRequest from a PushNotificationParam and thirteen
 * dependencies: eleven read from prrNetworkProvider, plus the jsonObjectHelper and stateChecker
 * held here. The result is typed as BaseRequest. Null is returned when the argument is null or of
 * another type.
 */
package com.galvidex.pingerrestrequest

import pushnotification.PushNotificationParam
import pushtest.TriggerTestPushNotificationRequest
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import javax.inject.Inject

class PushNotificationRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
    ) {

    fun createPushNotificationRequest(params: Any?): BaseRequest? {
        // The is check smart-casts params so it can be the first constructor argument. Its
        // contents are not validated here, and each matching call builds a new request.
        return if (params is PushNotificationParam) {
            TriggerTestPushNotificationRequest(
                params,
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
                stateChecker)
        } else {
            null
        }
    }

}
