package com.galvidex.textfree.call.badge.domain.usecases

import android.app.Application
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import appcontext.AppContextHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier as IoDispatcher
import javax.inject.Inject

class UpdateBadgeCounter @Inject constructor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val application: Application,
    private val flavorProfile: FlavorProfile,
    private val textfreeGateway: TextfreeGateway,
    private val bsmGateway: BSMGateway,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    suspend operator fun invoke(): Int {
        return try {
            withContext(ioDispatcher) {
                val unreadCount = if (flavorProfile.isBadgeCountEnabled()) {
                    textfreeGateway.getUnreadMessagesCount() + bsmGateway.getUnreadMessagesCount()
                } else {
                    0
                }

                if (unreadCount > 0) {
                    AppContextHolder.setBadgeCount(application, unreadCount)
                } else {
                    AppContextHolder.clearBadgeCount(application)
                }

                unreadCount
            }
        } catch (e: Exception) {
            crashlyticsLogger.logThrowable(e, "Failed to update badge counter")
            0
        }
    }
}
