/*
 * Lists the inputs that NabContactDetailsViewModel.handleIntent reacts to: a load by native
 * contact id, plain actions as objects, and taps that carry the row they came from.
 */
package com.galvidex.contacts.presentation.details

import app.contact.BlockNumberState
import app.contact.EmailAddressViewState
import app.contact.PhoneNumberAddressViewState

/**
 * What the user does on the native contact details screen.
 */
sealed class ContactDetailsIntent {
    /** Loads the native contact with this id. */
    data class Load(val nativeContactId: Long) : ContactDetailsIntent()

    /**
     * BackPressed and NavigateBack are handled the same way, and both close the screen.
     */
    data object BackPressed : ContactDetailsIntent()
    data object NavigateBack : ContactDetailsIntent()
    data object EditContact : ContactDetailsIntent()
    data object BlockContact : ContactDetailsIntent()
    /**
     * Comes after the confirmation dialog that BlockContact opens; only this intent actually
     * blocks.
     */
    data object BlockConfirmed : ContactDetailsIntent()
    data object UnblockContact : ContactDetailsIntent()
    /**
     * UnblockContact and UndoBlock both unblock every number of the contact.
     */
    data object UndoBlock : ContactDetailsIntent()
    data object SubscribeClicked : ContactDetailsIntent()

    data class CallClicked(val phoneNumber: PhoneNumberAddressViewState) : ContactDetailsIntent()
    data class MessageClicked(val phoneNumber: PhoneNumberAddressViewState) : ContactDetailsIntent()
    /**
     * Carries the row as shown; the view model compares it with the rows in the state to flip only
     * that one.
     */
    data class FavoriteClicked(val phoneNumber: PhoneNumberAddressViewState) : ContactDetailsIntent()
    data class EmailClicked(val emailAddress: EmailAddressViewState) : ContactDetailsIntent()
    data class EmergencyCall(val phoneNumber: String) : ContactDetailsIntent()
    data class DismissDialog(val state: BlockNumberState) : ContactDetailsIntent()
}
