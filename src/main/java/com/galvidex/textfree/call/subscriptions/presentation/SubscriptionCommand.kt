/*
 * Closed set of subscription commands; StartConversation carries a single ContactItem.
 */
package com.galvidex.textfree.call.subscriptions.presentation

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

sealed class SubscriptionCommand {
    data class StartConversation(val contact: ContactItem) : SubscriptionCommand()
}
