/*
 * Stores a batch of conversation items and then refreshes notifications. The database write runs
 * under CommunicationSyncLock's mutex, with the calling thread blocked until it finishes. If
 * notifications are requested and the flavor allows them, unread missed calls and unread incoming
 * messages are then fetched, built into notifications, shown or counted, and logged.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import com.galvidex.common.bean.FlavorProfile
import com.galvidex.base.sync.CommunicationSyncLock
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.logging.LogUtil
import com.galvidex.textfree.call.notifications.NotificationUtils
import com.galvidex.textfree.call.notifications.messages.domain.usecase.GetUnreadIncomingMessages
import com.galvidex.textfree.call.notifications.missedcall.domain.usecase.GetUnreadMissedCalls
import ar.NotificationSettings
import yq.UnreadCountProvider
import java.sql.SQLException
import java.util.logging.Level
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

open class InsertConversationItems @Inject constructor(
    private val textfreeGateway: TextfreeGateway,
    private val logUtil: LogUtil,
    private val pingerLogger: PingerLogger,
    private val flavorProfile: FlavorProfile,
    private val notificationUtils: NotificationUtils,
    private val missedCallNotificationPresentation: NotificationSettings,
    private val getUnreadMissedCallItems: GetUnreadMissedCalls,
    private val messagesNotificationPresentation: UnreadCountProvider,
    private val getUnreadIncomingMessages: GetUnreadIncomingMessages,
    private val syncLock: CommunicationSyncLock
) {

    /**
     * JvmOverloads gives Java callers a two-argument form in which showNotifications is true. The
     * method is open, so subclasses can replace the whole flow.
     */
    @JvmOverloads
    open operator fun invoke(conversationItems: List<ConversationItem>, shouldPerformUpdate: Boolean, showNotifications: Boolean = true) {
        pingerLogger.info("InsertConversationItems [count=${conversationItems.size}]. showNotifications: $showNotifications")

        // runBlocking holds the calling thread until the locked insert completes, so the
        // notification step below sees the inserted rows.
        runBlocking {
            syncLock.runWithMutex(this) {
                try {
                    textfreeGateway.insertItems(conversationItems, shouldPerformUpdate)
                } catch (sqlException: SQLException) {
                    pingerLogger.log(Level.SEVERE, sqlException.message)
                }
            }
        }

        // Both flags must be true. Either one being false skips the notification work entirely,
        // but the insert has already happened.
        if (showNotifications && flavorProfile.isNotificationEnabled()) {
            runBlocking {
                missedCallNotificationPresentation.showMissedCalls(
                    notificationUtils.buildNotifications(getUnreadMissedCallItems())
                )

                // The message notifications are built once and reused both for the unread counts
                // and for the log entry.
                val unreadMessages = notificationUtils.buildNotifications(getUnreadIncomingMessages())

                messagesNotificationPresentation.updateCounts(unreadMessages)
                logUtil.logUnread(unreadMessages)
            }
        }
    }
}
