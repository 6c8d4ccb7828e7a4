/*
 * Chooses where tapping a message notification leads. It looks up the conversation thread for the
 * contact's number and the item's account. A masked verification code thread opens a purchase
 * screen for the monthly reserve-number product and carries a verification-code upsell event. Any
 * other thread, a null account or a thread that is not found falls back to the superclass intent.
 */
package com.galvidex.textfree.call.notifications.messages.view

import android.content.Context
import android.content.Intent
import com.galvidex.common.communication.domain.usecases.GetConversationThread
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.notifications.messages.presentation.MessageNotificationItem
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import javax.inject.Inject
import app.broadcast.ConversationThreadType
import account.api.AccountRepository
import events.AnalyticsEvent as UpsellEvent
import toothpick.Lazy

/**
 * Provides the Intent for the PendingIntent of a message notification based on [MessageNotificationItem].
 */
class TextfreeNotificationContentIntentProvider @Inject constructor(
    conversationIntentProvider: ConversationIntentProvider,
    context: Context,
    pendingIntentProvider: PendingIntentProvider,
    private val purchaseIntentProvider: AbstractProductIntentProvider,
    private val getThread: Lazy<GetConversationThread>,
    private val accountRepository: AccountRepository,
) : MessageNotificationContentIntentProvider(conversationIntentProvider, pendingIntentProvider, context) {

    /**
     * GetConversationThread is held as a Lazy, so it is first obtained when an intent is resolved,
     * not when this provider is built.
     */
    override suspend fun resolveIntent(messageNotificationItem: MessageNotificationItem): Intent {
        val thread = getThread.get()
        // The thread is looked up with the account the notification belongs to,
        // messageNotificationItem.account.
        return messageNotificationItem.account?.let { account ->
            thread.getThread(messageNotificationItem.contact.phoneNumberE164, account)
        }?.let {
            // For this thread type, a tap opens the product intent instead of the conversation;
            // the false argument is passed to buildProductIntent as it stands.
            if (it.threadType == ConversationThreadType.MaskedVerificationCode) {
                purchaseIntentProvider.buildProductIntent(
                    context,
                    FlavoredSubscriptionProduct.ReserveNumberMonthly,
                    false, UpsellEvent.VerificationCodeUpsellNotification(
                        contact = messageNotificationItem.contact
                    ),
                )
            } else {
                super.resolveIntent(messageNotificationItem)
            }
        } ?: super.resolveIntent(messageNotificationItem)
    }
}
