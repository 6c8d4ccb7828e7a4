/*
 * Turns a list of missed calls into notifications for one account and manages the missed-call
 * notification channel. present drops calls at or before the account's dismissed timestamp and
 * builds one MissedCallNotificationItem per remaining call. Each item goes to
 * MissedCallNotificationView only when the account's default settings and the system both allow
 * notifications and NotificationUtils accepts the item's tag. setup registers the channel with
 * default attributes, while resetChannel deletes it and re-creates it with its previous
 * attributes; both go through createChannel.
 */
package com.galvidex.textfree.call.notifications.missedcall.presentation

import account.api.AccountSettingsRepository
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.account.Account2
import app.notification.ChannelAttributes
import app.notification.applyChannelAttributes
import app.resources.Plurals
import app.resources.StringIds
import com.galvidex.base.notification.NotificationChannelAttributeProvider
import com.galvidex.common.store.preferences.NotificationsPreferences
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelProvider
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.notifications.NotificationUtils
import com.galvidex.textfree.call.notifications.NotificationsSharedPreferences
import missedcalls.MissedCallNotificationPresentation
import javax.inject.Inject
import messaging3.CommunicationItemWithContact
import logging.Logger2

class MissedCallNotificationPresenter @Inject constructor(
    private val missedCallNotificationView: MissedCallNotificationView,
    private val context: Context,
    private val notificationManager: NotificationManager,
    private val notificationChannelProvider: NotificationChannelProvider,
    private val notificationPreferences: NotificationsPreferences,
    private val notificationUtils: NotificationUtils,
    private val notificationSoundProvider: NotificationSoundProvider,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val notificationChannelAttributeProvider: NotificationChannelAttributeProvider,
    private val notificationsSharedPreferences: NotificationsSharedPreferences,
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
) : MissedCallNotificationPresentation {

    /**
     * Builds the channel object without registering it, and callers pass it to
     * NotificationManager. With null attributes it turns on vibration and public lock-screen
     * visibility; otherwise it applies the given attributes.
     */
    private fun createChannel(channelAttributes: ChannelAttributes? = null): NotificationChannel {
        val channelName = context.getString(StringIds.missed_call_notification_channel_name)
        val channel = notificationChannelProvider.createMissedCallChannel(channelName)
        // The system UI package is granted read access to the sound URI so it can open the channel
        // sound.
        val systemUIPackageName = "com.android.systemui"
        val uri = notificationSoundProvider.getNotificationSound(NotificationChannelType.MissedCalls)
        val attributes = notificationSoundProvider.getAudioAttributes()
        // A failed grant is only logged, so the channel is still created with its sound set.
        try {
            context.grantUriPermission(systemUIPackageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Throwable) {
            Logger2.error(e)
        }
        channel.description = context.getString(StringIds.notification_channel_description)
        try {
            context.grantUriPermission(systemUIPackageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Throwable) {
            Logger2.error(e)
        }
        channel.setSound(uri, attributes)
        if (channelAttributes != null) {
            channel.applyChannelAttributes(channelAttributes)
        } else {
            channel.enableVibration(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        return channel
    }

    /**
     * Builds the missed calls count text used as notification content
     */
    private fun buildMissedCallsTitle(list: List<CommunicationItemWithContact>): String {
        // The list size both picks the plural form and fills the format argument, so three calls
        // give the plural string with 3 in it.
        val pluralText = context.resources.getQuantityString(
            Plurals.missed_calls_with_count,
            list.size,
            list.size
        )
        return pluralText
    }

    private fun buildContactName(
        conversationItemWithContact: CommunicationItemWithContact
    ): String {
        val contactName = StringBuilder()
        with(conversationItemWithContact) {
            // The spam prefix is added only for a spam-risk NabContact whose nativeContactId is 0.
            // Any other contact, or a call without spam risk, gets the bare display name.
            if (isSpamRisk && (contact is NabContact && (contact as NabContact).nativeContactId == 0L)) {
                contactName.append(context.getString(StringIds.spam))
                contactName.append(" ")
            }
            contactName.append(contact.displayName)
        }
        return contactName.toString()
    }

    private fun buildNotificationItems(
        list: List<CommunicationItemWithContact>
    ): List<MissedCallNotificationItem> {
        // Calls are grouped by number only to count them, and the map below still yields one item
        // per call. For calls from numbers A, A and B, three items result: two tagged A with a
        // count of two, and one tagged B with a count of one.
        val grouped = list.groupBy { it.contact.phoneNumberE164 }
        return list.map { missedCall ->
            MissedCallNotificationItem(
                title = buildContactName(missedCall),
                content = buildMissedCallsTitle(grouped.getValue(missedCall.contact.phoneNumberE164)),
                timestamp = missedCall.timestamp,
                contact = missedCall.contact,
                tag = missedCall.contact.phoneNumberE164,
                isSpamRisk = missedCall.isSpamRisk
            )
        }
    }

    override fun setup() {
        notificationManager.createNotificationChannel(createChannel())
    }

    override suspend fun present(
        missedCalls: List<CommunicationItemWithContact>,
        account: Account2,
    ) {
        // Only keep missed calls newer than the last dismissed timestamp of the account
        val filteredMissedCalls = missedCalls.filter {
            // The dismissed timestamp is read again for each call, and the comparison is strict.
            // With a stored value of 1000, a call at 1000 is dropped and one at 1001 is kept.
            it.timestamp > notificationPreferences.getDismissedTextfreeTimestamp(account.id)
        }

        val items = buildNotificationItems(filteredMissedCalls)
        val accountSettings = accountNotificationSettingsRepository.getDefaultSettings()
        // Both the account's default notification setting and the app-level system switch must be
        // on. Otherwise nothing is shown, though the items have already been built.
        if (accountSettings.notificationsEnabled && notificationManager.areNotificationsEnabled()) {
            // Each item is checked on its own by its phone-number tag, and only items that pass
            // reach the view together with the account id.
            items.forEach { item ->
                if (notificationUtils.canDisplayNotificationForItem(
                        item.tag,
                        -1L
                    )
                ) {
                    missedCallNotificationView.showNotification(item, account.id)
                }
            }
        }
    }

    fun clearNotifications() {
        // Delegates to the view's dismissAll. The channel and the stored timestamps are left
        // untouched.
        missedCallNotificationView.dismissAll()
    }

    /*
     * Recreates the missed call notification channel, keeping its attributes
     */
    fun resetChannel() {
        // Grab the channel attributes
        val channelId = notificationChannelIdProvider.missedCallChannelId
        // The attributes are read before the channel is deleted. They are then passed to
        // createChannel, so the new channel keeps them instead of the defaults.
        val channelAttributes =
            notificationChannelAttributeProvider.getChannelAttributes(channelId)
        // Remove the channel and increment counter
        notificationManager.deleteNotificationChannel(channelId)
        notificationsSharedPreferences.incrementMissedCallChannelCounter()
        // Create the channel with the same attributes
        notificationManager.createNotificationChannel(createChannel(channelAttributes))
    }
}
