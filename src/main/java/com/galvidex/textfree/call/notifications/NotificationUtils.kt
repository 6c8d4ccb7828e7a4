/*
 * Decides which conversation items may raise notifications and builds the broadcast PendingIntents
 * that NotificationReceiver handles. An item passes only if its conversation is not on screen and
 * its method allows display. For methods 1–4, allowing display means notifications are enabled
 * both in the account's default settings and at system level. Every rejection is logged. The
 * settings are read again for each qualifying item, since filtering checks items one by one.
 */
package com.galvidex.textfree.call.notifications

import account.api.AccountSettingsRepository
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import com.galvidex.textfree.call.conversation.VisibleConversationCache
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import com.galvidex.utilities.providers.IntentProvider
import messaging3.CommunicationItemWithContact
import javax.inject.Inject

class NotificationUtils @Inject constructor(
    private val notificationLogger: NotificationLogger,
    private val visibleConversationCache: VisibleConversationCache,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val notificationManager: NotificationManager,
    private val intentProvider: IntentProvider,
    private val pendingIntentProvider: PendingIntentProvider,
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
) {

    /**
     * Blocked if either switch is off. For example, an account that has notifications enabled on a
     * device with system notifications disabled still returns true.
     */
    private suspend fun areNotificationsBlocked(): Boolean {
        val accountNotificationSettings = accountNotificationSettingsRepository.getDefaultSettings()
        val blocked =
            accountNotificationSettings.notificationsEnabled.not() || notificationManager.areNotificationsEnabled().not()

        if (blocked) notificationLogger.logInfo("Cannot display notifications because are blocked")

        return blocked
    }

    /**
     * Inverts the on-screen check, logging only when the conversation is visible. So an open
     * conversation with the same address or group yields false.
     */
    internal fun canDisplayNotificationForItem(addressE164: String, groupId: Long): Boolean =
        !visibleConversationCache.isOnScreen(addressE164, groupId).also { isVisible ->
            if (isVisible)
                notificationLogger.logInfo("Cannot display notification for item with address: $addressE164 or groupId: $groupId. Reason: Same conversation is in foreground!")
        }

    /**
     * Only methods 1, 2, 3 and 4 query the settings. Any other value, such as 0 or 5, returns true
     * without reading them.
     */
    internal suspend fun canDisplayNotificationForMethod(method: Byte): Boolean {
        // Only these methods depend on whether notifications are blocked
        val canDisplay = if (method == 3.toByte() ||
            method == 1.toByte() ||
            method == 2.toByte() ||
            method == 4.toByte()) {
            areNotificationsBlocked().not()
        } else {
            true
        }

        if (canDisplay.not()) notificationLogger.logInfo("Cannot display notification for item with method: $method")

        return canDisplay
    }

    /**
     * Filters conversation items based on `visibleConversationCache` and
     * checks if a notification for the item's communication method should be displayed
     * (using [canDisplayNotificationForMethod]) before adding them to the
     * returned list.
     */
    suspend fun filterConversationItemsForNotification(conversationItems: List<CommunicationItemWithContact>): List<CommunicationItemWithContact> = buildList {
        // The address is normalized before the visibility check, and a null result becomes an
        // empty string. Because && short-circuits, the method check and its settings read run only
        // for items that are not on screen. Input order is kept, and an empty list yields an empty
        // list.
        conversationItems.filter { conversation ->
            canDisplayNotificationForItem(phoneNumberHelper.normalizeForComparison(conversation.contact.phoneNumberE164).orEmpty(), conversation.groupLocalId) &&
                    canDisplayNotificationForMethod(conversation.method.toByte())
        }.also(::addAll)
    }

    /**
     * The default timestamp of -1 matches the fallback NotificationReceiver uses.
     */
    fun createPendingIntent(
        intentAction: String,
        timestamp: Long = -1,
        accountId: String,
        context: Context,
    ): PendingIntent {
        // Extras are not part of PendingIntent identity. Calls with the same action therefore
        // share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest
        // timestamp and account id.
        val intent = intentProvider.createIntent(context, NotificationReceiver::class.java).apply {
            action = intentAction
            putExtra("com.galvidex.textfree.notification_timestamp", timestamp)
            putExtra("com.galvidex.textfree.account_id", accountId)
        }

        return pendingIntentProvider.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
