/*
 * Loads the Firebase config at start-up: it first tags the user environment, logs the fetch
 * reason, then fetches and turns any failure into null.
 */
package com.galvidex.common.config.domain

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.OperationResult
import com.galvidex.base.util.toPairOf
import com.galvidex.common.app.state.domain.UserEnvProvider
import config.FirebaseConfig
import javax.inject.Inject

class LoadFirebaseConfigUseCase @Inject constructor(
    private val firebaseConfigRepository: FirebaseConfigRepository,
    private val envProvider: UserEnvProvider,
    private val analytics: AnalyticsLogger2
) {
    suspend operator fun invoke(): FirebaseConfig? {
        // The environment is turned into its lowercase string form before it is set as the
        // user_env attribute.
        analytics.setAttribute(
            AnalyticsLogger2.AnalyticType.CLIENT,
            "user_env",
            envProvider.resolveUserEnv().toString().lowercase()
        )
        analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "Firebase Remote Config", "Reason: App Start-up".toPairOf())
        val operationResult = firebaseConfigRepository.fetchConfig()
        // Any result other than Success yields null, so callers cannot tell failure causes apart.
        return if (operationResult is OperationResult.Success) operationResult.data else null
    }
}
