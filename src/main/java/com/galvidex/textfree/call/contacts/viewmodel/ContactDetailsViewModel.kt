/*
 * Routes each ContactDetailsIntent to ContactDetailsIntentHandler, which may return an action to
 * run.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import app.contacts.mvi.ContactDetailsIntentHandler
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import javax.inject.Inject
import com.galvidex.base.mvi.MVIViewModel

class ContactDetailsViewModel @Inject constructor(
    private val contactDetailsActionFactory: ContactDetailsIntentHandler,
    generalIntentTimberLogger: GeneralIntentTimberLogger<ContactDetailsIntent>,
) : MVIViewModel<ContactsViewModelUtils, ContactsEffect ,ContactDetailsIntent>(
    generalIntentTimberLogger
) {
    /**
     * Each view model starts from a fresh ContactsViewModelUtils.
     */
    override fun createInitialState(): ContactsViewModelUtils = ContactsViewModelUtils()

    override suspend fun handleIntent(intent: ContactDetailsIntent) {
        // A null result means no action; otherwise handleIntent suspends until execute finishes.
        contactDetailsActionFactory.handleIntent(intent, this)
            ?.execute()
    }
}
