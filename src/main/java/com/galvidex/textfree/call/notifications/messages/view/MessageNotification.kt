/*
 * Turns MessageNotificationItem data into Android notifications that all share one id and use a
 * tag of the contact's E.164 number and the account id, so each conversation gets its own
 * notification that can be found, updated or cancelled by that tag. presentMessage builds a
 * MessagingStyle notification, adds a reply action when the account allows it, attaches a reduced
 * public version and posts it. refresh and the public postNotification instead send text to
 * UpdateActiveNotification, and cancel the tagged notification when the text is empty or the API
 * level is below M. dismiss and reset rebuild the message channel; reset keeps the old channel's
 * attributes.
 */
package com.galvidex.textfree.call.notifications.messages.view

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import attrs.AttrRes
import app.notification.ChannelAttributes
import app.notification.applyChannelAttributes
import com.galvidex.base.notification.NotificationChannelAttributeProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.textfree.call.app.DirectReplyBroadcastReceiver
import com.galvidex.textfree.call.notifications.NotificationActionVisibility
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelProvider
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.notifications.NotificationsSharedPreferences
import com.galvidex.textfree.call.notifications.UpdateActiveNotification
import com.galvidex.textfree.call.notifications.messages.presentation.MessageNotificationItem
import com.galvidex.textfree.call.notifications.messages.presentation.MessageNotificationPresenter
import com.galvidex.textfree.call.util.extensions.android.findActiveNotification
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import com.galvidex.textfree.call.util.providers.PersonBuilderProvider
import com.galvidex.textfree.call.util.providers.RemoteInputBuilderProvider
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import logging.Logger2 as Logger
import app.resources.Drawables
import app.resources.StringIds
import app.resources.Styles
import app.ui.ext.resolveColorWithTheme

/**
 * Every message notification uses this id, so only the tag tells conversations apart; clearAll,
 * isPosted, getPostedTime, cancel and the private postNotification all pair this id with a tag.
 */
private const val NOTIFICATION_ID_MESSAGE = 101

/**
 *  Presents [MessageNotificationItem] instances as actual notifications
 */
class MessageNotification @Inject constructor(
    private val sdkChecker: SdkChecker,
    private val updateActiveNotification: UpdateActiveNotification,
    private val notificationManager: NotificationManager,
    private val messageNotificationContentIntentProvider: MessageNotificationContentIntentProvider,
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val context: Context,
    private val pendingIntentProvider: PendingIntentProvider,
    private val intentProvider: IntentProvider,
    private val personBuilderProvider: PersonBuilderProvider,
    private val remoteInputBuilderProvider: RemoteInputBuilderProvider,
    private val notificationActionVisibilityProvider: NotificationActionVisibility,
    private val notificationChannelProvider: NotificationChannelProvider,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val notificationChannelAttributeProvider: NotificationChannelAttributeProvider,
    private val notificationsSharedPreferences: NotificationsSharedPreferences,
    private val notificationSoundProvider: NotificationSoundProvider,
    private val crashlyticsLogger: CrashlyticsLogger
) : MessageNotificationPresenter {

    /**
     * This is a getter, so the provider is asked again on every read and each build picks up the
     * current message sound rather than a value fixed at construction.
     */
    private val soundUri: Uri
        get() = notificationSoundProvider.getNotificationSound(NotificationChannelType.Message)

    private val audioAttributes: AudioAttributes
        get() = notificationSoundProvider.getAudioAttributes()

    /**
     * Looks through all active notifications and cancels those with the message id by their tag.
     * Entries whose tag is null are dropped by mapNotNull and stay posted.
     */
    override fun clearAll() {
        notificationManager.activeNotifications
            .filter { it.id == NOTIFICATION_ID_MESSAGE }
            .mapNotNull { it.tag }
            .forEach { cancel(it) }
    }

    /**
     * canDisplayPrivateInfo only decides whether generated replies are allowed on the reply
     * action. The content intent is resolved first because it is suspendable and the styled
     * builder needs it.
     */
    override suspend fun presentMessage(
        messageNotificationItem: MessageNotificationItem,
        canDisplayPrivateInfo: Boolean,
        isMultiNumberUser: Boolean
    ) {
        val intent = messageNotificationContentIntentProvider.createContentPendingIntent(messageNotificationItem)

        val privateMessageBuilder = buildStyledNotification(messageNotificationItem, intent, canDisplayPrivateInfo, isMultiNumberUser)
        // The public version has only the icon, time, publicNotificationContent and sound. The
        // private builder sets VISIBILITY_PRIVATE, so the system can show this version where
        // private content is hidden.
        val publicMessageBuilder = notificationCompatBuilderProvider.createBuilder(context, notificationChannelIdProvider.messageChannelId)
            .setSmallIcon(Drawables.notification_logo)
            .setWhen(messageNotificationItem.timestamp)
            .setContentText(messageNotificationItem.publicNotificationContent)
            .setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
        // setPublicVersion must run before the private builder is built, or the built Notification
        // would not contain the public version.
        privateMessageBuilder.setPublicVersion(publicMessageBuilder.build())

        postNotification(messageNotificationItem, privateMessageBuilder.build())
    }

    /**
     * Appends text to the tagged conversation notification. If the newest shown message is later
     * than the requested timestamp, the new one gets that time plus one so it sorts last. For
     * example, shown 5000 and requested 4000 gives 5001, while shown 3000 and requested 4000 keeps
     * 4000. When nothing is posted, getPostedTime gives 0 and the requested timestamp is used.
     */
    override fun postNotification(message: String, notificationId: Int, timestamp: Long, tag: String, replierName: String) {
        // Reading the active notifications through NotificationManager needs API 23 (M). Below
        // that, or when the text is empty, the tagged notification is cancelled instead.
        if (message.isNotEmpty() && sdkChecker.isAtLeastApi(Build.VERSION_CODES.M)) {
            val postedNotificationTime = getPostedTime(tag)
            updateActiveNotification.updateNotification(
                message,
                NOTIFICATION_ID_MESSAGE,
                if (postedNotificationTime > timestamp) postedNotificationTime + 1 else timestamp,
                tag,
                replierName,
                null,
                true
            )
        } else {
            cancel(tag)
        }
    }

    /**
     * True only while a notification with the message id and this exact tag is still active.
     */
    override fun isPosted(tag: String): Boolean {
        return notificationManager.findActiveNotification(
            NOTIFICATION_ID_MESSAGE, tag
        ) != null
    }

    /**
     * Updates the active notification from an item. The account label is prefixed only for
     * multi-number users and only when the item has no group. The tag uses the same
     * number_accountId format that posting uses, so the update hits the right notification.
     */
    override fun refresh(messageNotificationItem: MessageNotificationItem, isMultiNumberUser: Boolean) {
        if (messageNotificationItem.content.isNotEmpty() && sdkChecker.isAtLeastApi(Build.VERSION_CODES.M)) {
            val accountLabel = if (isMultiNumberUser && messageNotificationItem.group == null) {
                context.getString(
                    StringIds.notification_account_label,
                    messageNotificationItem.account.label
                )
            } else {
                ""
            }
            updateActiveNotification.updateNotification(
                accountLabel + messageNotificationItem.content,
                NOTIFICATION_ID_MESSAGE,
                messageNotificationItem.timestamp,
                tag = "${messageNotificationItem.contact.phoneNumberE164}_${messageNotificationItem.account.id}",
                messageNotificationItem.sender,
                messageNotificationItem.publicNotificationContent,
                false,
            )
        } else {
            cancel("${messageNotificationItem.contact.phoneNumberE164}_${messageNotificationItem.account.id}")
        }
    }

    /**
     * Returns the latest message timestamp stored in the active notification's MessagingStyle. It
     * returns 0 when the tag is not posted, the notification has no MessagingStyle, or the style
     * holds no messages.
     */
    override fun getPostedTime(tag: String): Long {
        return notificationManager.findActiveNotification(NOTIFICATION_ID_MESSAGE, tag)
            ?.let { notification ->
                NotificationCompat.MessagingStyle
                    .extractMessagingStyleFromNotification(notification)
                    ?.messages
                    ?.maxOfOrNull { it.timestamp }
            } ?: 0L
    }

    /**
     * Creates the message channel with default attributes. If a channel with that id already
     * exists, Android keeps the user's settings and updates only fields such as name and
     * description.
     */
    override fun dismiss() {
        notificationManager.createNotificationChannel(buildChannel())
    }

    /**
     * The attributes are read before the channel is deleted, while they can still be read. The
     * counter is incremented after the deletion and before the new channel is built. The saved
     * attributes are then applied to the new channel.
     */
    override fun reset() {
        val existingChannelId = notificationChannelIdProvider.messageChannelId
        val existingAttributes = notificationChannelAttributeProvider.getChannelAttributes(existingChannelId)

        notificationManager.deleteNotificationChannel(existingChannelId)
        notificationsSharedPreferences.incrementMessageChannelCounter()
        notificationManager.createNotificationChannel(buildChannel(existingAttributes))
    }

    /**
     * Without overriddenAttributes, the channel gets vibration and public lock-screen visibility.
     * With them, applyChannelAttributes decides those settings instead.
     */
    private fun buildChannel(overriddenAttributes: ChannelAttributes? = null): NotificationChannel {
        val channelName = context.getString(StringIds.messages_notification_channel_name)

        val messageChannel = notificationChannelProvider.createMessageChannel(channelName)

        val sound = soundUri
        val audioAttributes = audioAttributes

        // Grants the system UI package read access to the sound URI so the channel sound can be
        // played. A failure is only logged, so the channel is still built.
        runCatching {
            context.grantUriPermission("com.android.systemui", sound, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.onFailure { Logger.error(it) }
        messageChannel.description = context.getString(StringIds.messages_notification_channel_description)

        runCatching {
            context.grantUriPermission("com.android.systemui", sound, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.onFailure { Logger.error(it) }
        messageChannel.setSound(sound, audioAttributes)
        if (overriddenAttributes != null) {
            messageChannel.applyChannelAttributes(overriddenAttributes)
        } else {
            messageChannel.enableVibration(true)
            messageChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        return messageChannel
    }

    /**
     * The style's own user is a person named with the replier-name string, and each message is
     * attributed to a person named after the sender.
     */
    private fun buildStyledNotification(
        messageNotificationItem: MessageNotificationItem,
        contentIntent: PendingIntent,
        canDisplayPrivateInfo: Boolean,
        isMultiNumberUser: Boolean,
    ): NotificationCompat.Builder {
        val replayPerson = personBuilderProvider.createBuilder()
            .setName(context.getString(StringIds.notification_replier_name))
            .build()
        // A positive groupId marks a group conversation; zero or a negative value is treated as a
        // one-to-one chat.
        val messageStyle = notificationCompatBuilderProvider.createMessagingStyle(replayPerson)
            .also { it.isGroupConversation = messageNotificationItem.groupId > 0 }

        // Multi-number users see which account received the message; everyone else gets an empty
        // prefix.
        val accountLabel = if (isMultiNumberUser) {
            context.getString(
                StringIds.notification_account_label,
                messageNotificationItem.account.label
            )
        } else {
            ""
        }

        // In groups the account label goes into the conversation title next to the item title. In
        // one-to-one chats it is prefixed to the message text.
        if (messageStyle.isGroupConversation) {
            messageStyle.conversationTitle = accountLabel + messageNotificationItem.title
            messageStyle.addMessage(
                messageNotificationItem.content,
                messageNotificationItem.timestamp,
                personBuilderProvider
                    .createBuilder()
                    .setName(
                        messageNotificationItem.sender
                    )
                    .build()
            )
        } else {
            messageStyle.addMessage(
                accountLabel + messageNotificationItem.content,
                messageNotificationItem.timestamp,
                personBuilderProvider
                    .createBuilder()
                    .setName(messageNotificationItem.sender)
                    .build()
            )
        }

        val builder = buildBaseBuilder(messageNotificationItem, messageStyle, contentIntent, canDisplayPrivateInfo)

        return builder
    }

    /**
     * Two builders are possible, depending on whether actions are visible for this account id;
     * only the first adds the reply action. Both use the message channel, maximum priority,
     * private visibility, an empty vibration pattern and a delete intent keyed by the item's
     * timestamp.
     */
    private fun buildBaseBuilder(
        messageNotificationItem: MessageNotificationItem,
        messagingStyle: NotificationCompat.Style,
        contentIntent: PendingIntent,
        canDisplayPrivateInfo: Boolean,
    ): NotificationCompat.Builder {

        return if (notificationActionVisibilityProvider.isActionVisible(messageNotificationItem.account.id)) {
            // The extras identify the conversation (number, account, group) and the notification
            // id for the DirectReplyBroadcastReceiver that handles the reply.
            val replyActionIntent: Intent = intentProvider.createIntent(context, DirectReplyBroadcastReceiver::class.java).apply {
                putExtra("address", messageNotificationItem.contact.phoneNumberE164)
                putExtra("account_id", messageNotificationItem.account.id)
                putExtra("group_id", messageNotificationItem.groupId)
                putExtra("public_notification_content", messageNotificationItem.publicNotificationContent)
                putExtra("notification_type", NOTIFICATION_ID_MESSAGE)
            }
            // From Android 12 (S) a PendingIntent must state its mutability. It has to be mutable
            // here because RemoteInput writes the typed reply into the intent.
            val replyActionFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // The request code comes from the hash of the contact id and account id pair, so
            // different conversations get separate PendingIntents. With FLAG_UPDATE_CURRENT,
            // presenting the same conversation again replaces the extras of the existing one.
            val replyActionPendingIntent = pendingIntentProvider.getBroadcast(
                context,
                1110 + Pair(messageNotificationItem.contact.id, messageNotificationItem.account.id).hashCode(),
                replyActionIntent,
                replyActionFlags
            )

            notificationCompatBuilderProvider.createBuilder(context, notificationChannelIdProvider.messageChannelId)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setSmallIcon(Drawables.notification_logo)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(context.resolveColorWithTheme(AttrRes.colorPrimary, Styles.AppTheme))
                .setWhen(messageNotificationItem.timestamp)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setVibrate(longArrayOf())
                .setContentIntent(contentIntent)
                .setDeleteIntent(pendingIntentProvider.createDeleteIntent(messageNotificationItem.timestamp))
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setStyle(messagingStyle)
                .setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
                .run {
                    // run passes the finished builder in, and addReplyAction returns that same
                    // builder with the action added, so it becomes the branch's result.
                    addReplyAction(this, replyActionPendingIntent, canDisplayPrivateInfo)
                }
        } else {
            // This variant has no reply action and does not auto-cancel in the same order.
            notificationCompatBuilderProvider.createBuilder(context, notificationChannelIdProvider.messageChannelId)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .addAction(null)
                .setSmallIcon(Drawables.notification_logo)
                .setColor(context.resolveColorWithTheme(AttrRes.colorPrimary, Styles.AppTheme))
                .setWhen(messageNotificationItem.timestamp)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setVibrate(longArrayOf())
                .setContentIntent(contentIntent)
                .setDeleteIntent(pendingIntentProvider.createDeleteIntent(messageNotificationItem.timestamp))
                .setStyle(messagingStyle)
                .setSound(soundUri, AudioManager.STREAM_NOTIFICATION)
        }
    }

    /**
     * The reply text comes back to the broadcast under the RemoteInput result key
     * "reply_from_notification".
     */
    private fun addReplyAction(
        builder: NotificationCompat.Builder,
        replyActionPendingIntent: PendingIntent,
        canDisplayPrivateInfo: Boolean,
    ): NotificationCompat.Builder {

        val remoteInput: RemoteInput = remoteInputBuilderProvider.createBuilder("reply_from_notification")
            .setLabel(context.getString(StringIds.text_message))
            .build()
        // Generated replies are only allowed when private info may be displayed.
        val action =
            notificationCompatBuilderProvider.createActionBuilder(
                Drawables.app_icon, context.getString(StringIds.reply), replyActionPendingIntent)
                .addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(canDisplayPrivateInfo)
                .build()
        return builder.addAction(action)
    }

    /**
     * Removes only the notification with this tag and the message id; other conversations stay
     * posted.
     */
    fun cancel(tag: String) {
        notificationManager.cancel(tag, NOTIFICATION_ID_MESSAGE)
    }

    /**
     * Posts under the same number_accountId tag that refresh and cancel use. A SecurityException
     * from notify is recorded and not rethrown, so presentMessage returns normally.
     */
    private fun postNotification(messageNotificationItem: MessageNotificationItem, notification: Notification) {
        try {
            notificationManager.notify(
                "${messageNotificationItem.contact.phoneNumberE164}_${messageNotificationItem.account.id}",
                NOTIFICATION_ID_MESSAGE,
                notification
            )
        } catch (e: SecurityException) {
            crashlyticsLogger.recordException(e)
        }
    }
}
