package com.galvidex.textfree.call.app

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.user.IsUserLoggedIn
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.textfree.call.util.helpers.VersionProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier
import toothpick.Lazy

/**
 * Tags crash reports and analytics with the build, the server and, while a user is signed in, the
 * user id; and records whether analytics collection is on.
 */
class SetupFirebaseAnalytics @Inject constructor(
    private val flavorProfile: FlavorProfile,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val versionProvider: VersionProvider,
    private val connectionManager: ConnectionManager,
    private val isUserLoggedIn: Lazy<IsUserLoggedIn>,
    private val analyticsLogger: AnalyticsLogger2,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Runs on the IO dispatcher and returns at once. An empty userId (as on logout) clears the
     * user tag.
     */
    fun setup(enabled: Boolean, userId: String? = null) {
        CoroutineScope(ioDispatcher).launch {
            crashlyticsLogger.setCustomKey("version", versionProvider.versionName)
            crashlyticsLogger.setCustomKey("build", versionProvider.buildTag)
            crashlyticsLogger.setCustomKey("host", connectionManager.getHost())
            analyticsLogger.setAttribute(AnalyticsLogger2.AnalyticType.TECHNICAL, "analytics_enabled", enabled)
            if (userId != null) {
                val user = if (isUserLoggedIn.get().isLoggedIn()) userId else ""
                crashlyticsLogger.setCustomKey("user_id", user)
                analyticsLogger.setAttribute(AnalyticsLogger2.AnalyticType.TECHNICAL, "user_id", user)
            }
        }
    }
}
