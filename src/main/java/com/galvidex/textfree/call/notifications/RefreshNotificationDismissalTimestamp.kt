/*
 * Raises an account's stored dismissal timestamp to the timestamp of the newest incoming
 * conversation item, off the caller's thread. refresh starts a coroutine in a new scope on the
 * injected dispatcher, so it returns at once and callers can neither wait for nor cancel the work.
 * The repository returns the latest incoming timestamp or null, and a value is written only when
 * it is strictly greater than the stored one, so the stored timestamp never moves backwards.
 * Uncaught failures inside the coroutine go to the shared handler, which logs them and records
 * them to Crashlytics.
 */
package com.galvidex.textfree.call.notifications

import app.broadcast.MessageDirection
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.communication.data.repository.LocalCommunicationsRepo
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.NotificationsPreferences
import com.galvidex.utilities.date.PingerDateUtils
import java.util.logging.Level
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

class RefreshNotificationDismissalTimestamp @Inject constructor(
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val pingerLogger: PingerLogger,
    private val notificationsPreferences: NotificationsPreferences,
    private val pingerDateUtils: PingerDateUtils,
    private val localCommunicationsRepo: LocalCommunicationsRepo,
    private val crashlyticsLogger: CrashlyticsLogger,
) {

    /**
     * Keyed on CoroutineExceptionHandler, so once it is added to the context, launch sends
     * uncaught failures here rather than to the thread's default handler.
     */
    private inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            pingerLogger.logThrowable(Level.SEVERE, exception)
            crashlyticsLogger.recordException(exception)
        }
    }

    private val exceptionHandler = ExceptionHandler()

    fun refresh(accountId: String) {

        CoroutineScope(coroutineDispatcher + exceptionHandler).launch {
            pingerLogger.logInfo("RefreshNotificationDismissalTimestamp: refreshNotificationDismissalTimestamp. starting")

            // Null means no incoming item was found: only a log line is written and the preference
            // is left as it is.
            localCommunicationsRepo.getLatestConversationItemTimestamp(MessageDirection.IN)?.also { newestLatestOnNetTime ->
                pingerLogger.logInfo("RefreshNotificationDismissalTimestamp: refreshNotificationDismissalTimestamp() newest onNet time: ${pingerDateUtils.formatTimeWithMillis(newestLatestOnNetTime)}")
                // An equal timestamp causes no write.
                if (newestLatestOnNetTime > notificationsPreferences.getDismissedTextfreeTimestamp(accountId)) {
                    pingerLogger.logInfo("RefreshNotificationDismissalTimestamp:  refreshNotificationDismissalTimestamp() refreshed dismissed onNet time to :${pingerDateUtils.formatTimeWithMillis(newestLatestOnNetTime)}")
                    notificationsPreferences.setDismissedTextfreeTimestamp(accountId, newestLatestOnNetTime)
                }
            } ?: run {
                pingerLogger.logInfo("RefreshNotificationDismissalTimestamp: refreshNotificationDismissalTimestamp() haven't found any onnet items")
            }
        }
    }
}
