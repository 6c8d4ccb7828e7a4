/*
 * Contract that turns one contact-details intent, given its view model, into an optional
 * ContactsAction, which may be null.
 */
package app.contacts.mvi

import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.ContactsAction

interface ContactDetailsIntentHandler {

    fun handleIntent(intent: ContactDetailsIntent, viewModel: ContactDetailsViewModel): ContactsAction?
}
