/*
 * Models the one-off effects that the new-message view model emits beside its state, as a sealed
 * hierarchy so that a `when` over an effect can cover every case without an `else` branch.
 */
package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import events.AnalyticsEvent
import group.ConversationGroup

sealed class NewMessageEffect {
    object Idle: NewMessageEffect()
    data class SelectContactError(val errorMessage: StringMessage): NewMessageEffect()
    /**
     * The group may be null, while the member list is always given.
     */
    data class DisplayGroupConversation(val group: ConversationGroup?,
                                        val members: ArrayList<ContactAddress2>) : NewMessageEffect()
    data class DisplayNormalConversation(val selectedContact: ContactItem) : NewMessageEffect()

    data class StartPurchaseScreen(
        val product: BillingProduct2,
        val shouldStartPurchase: Boolean,
        val startPoint: AnalyticsEvent
    ) : NewMessageEffect()

    /**
     * The button action is a lambda, so two instances with the same messages but different lambda
     * objects are not equal.
     */
    data class DisplayVerificationCodeError(val errorMessage: StringMessage,
                                            val positiveButtonMessage: StringMessage,
                                            val negativeButtonMessage: StringMessage,
                                            val positiveButtonAction: () -> Unit): NewMessageEffect()
}
