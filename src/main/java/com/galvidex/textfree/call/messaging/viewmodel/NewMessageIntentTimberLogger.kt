/*
 * Logs each new-message intent at error level, and the view model passes it to its MVI base as the
 * intent handler.
 */
package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.base.mvi.IntentHandler
import logging.Logger2
import javax.inject.Inject

internal class NewMessageIntentTimberLogger @Inject constructor() : IntentHandler<NewMessageIntent> {
    override fun handleIntent(intent: NewMessageIntent) {
        // The two contact-list intents log only their list size, not the contacts themselves;
        // every other intent logs its `toString`.
        Logger2.e("Handling intent: ${
            when (intent) {
                is NewMessageIntent.DisplaySearchedContacts -> "NewMessageIntent.DisplaySearchedContacts [searchedContacts.size = ${intent.searchedContacts.size}]"
                is NewMessageIntent.UpdateSelectedContacts -> "NewMessageIntent.UpdateSelectedContacts [selectedContacts.size = ${intent.selectedContacts.size}]"
                else -> "$intent"
            }
        }")
    }
}
