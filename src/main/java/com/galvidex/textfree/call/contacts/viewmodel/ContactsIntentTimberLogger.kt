/*
 * Logs every ContactsIntent through Logger2.e. A ShowContactsIntent is printed as only its row
 * count, so long contact lists stay out of the log.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import com.galvidex.base.mvi.IntentHandler
import javax.inject.Inject
import logging.Logger2

class ContactsIntentTimberLogger @Inject constructor() :
    IntentHandler<ContactsIntent> {

    override fun handleIntent(intent: ContactsIntent) {
        Logger2.e("Handling intent: " + when (intent) {
            is ContactsIntent.ShowContactsIntent -> "ContactsIntent.ShowContacts [contacts.size = ${intent.contactRowItems.size}]"
            else -> intent.toString() // Use default toString implementation for the rest
        })
    }
}
