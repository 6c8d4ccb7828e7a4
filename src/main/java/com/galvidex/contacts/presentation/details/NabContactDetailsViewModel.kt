/*
 * Drives the native contact details screen: handleIntent turns each ContactDetailsIntent into a
 * state change, a one-off ContactDetailsEvent, or both. Load reads the contact through
 * NabContactProvider on the IO dispatcher and joins its numbers with ContactRepository data for
 * favorites and blocking. Blocking, calling and messaging go through their use cases, and on
 * failure they set the state's dialog field for the screen to show. Numbers are turned into E.164
 * before the repository and block-state calls.
 */
package com.galvidex.contacts.presentation.details

import app.contact.BlockNumberState
import app.contact.EmailAddressViewState
import app.contact.NabContactDetailsViewState
import app.contact.PhoneNumberAddressViewState
import app.contacts4.ContactStrings
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.base.util.StringMessage
import com.galvidex.contacts.database.provider.NabContactProvider
import com.galvidex.textfree.call.calling.domain.usecases.ContactValidationException
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactBlockStateUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import contacts.data.ContactRepository
import contacts.error.ContactErrorVariant
import incoming.PhoneNumberInput
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext

/**
 * View model of the native (NAB) contact details screen: the contact's names, numbers and emails,
 * its blocked state and the block dialogs.
 */
class NabContactDetailsViewModel @Inject constructor(
    private val nabContactProvider: NabContactProvider,
    private val contactRepository: ContactRepository,
    private val updateContactBlockStateUseCase: UpdateContactBlockStateUseCase,
    private val phoneNumberUtils: PhoneNumberUtils,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
) : MVIViewModel<NabContactDetailsViewState, ContactDetailsEvent, ContactDetailsIntent>() {

    /**
     * Each event reaches the screen once; a replayed event that was already consumed is skipped.
     */
    val events: Flow<ContactDetailsEvent> = commands.mapNotNull { consumable ->
        var event: ContactDetailsEvent? = null
        consumable.consume { event = it }
        // Null here means nothing was handed over, and mapNotNull then emits nothing for this
        // item.
        event
    }

    /**
     * Empty names and not blocked until load replaces the whole state; fields not named here take
     * the view state's defaults.
     */
    override fun createInitialState() = NabContactDetailsViewState(
        firstName = "",
        lastName = "",
        fullName = "",
        isBlocked = false,
    )

    override suspend fun handleIntent(intent: ContactDetailsIntent) {
        when (intent) {
            is ContactDetailsIntent.Load -> load(intent.nativeContactId)
            // Both back intents close the screen without any state change.
            ContactDetailsIntent.BackPressed,
            ContactDetailsIntent.NavigateBack -> sendCommand(ContactDetailsEvent.NavigationEvent.CloseScreen)
            ContactDetailsIntent.EditContact -> sendCommand(ContactDetailsEvent.NavigationEvent.OpenEdit)
            ContactDetailsIntent.SubscribeClicked -> {
                // The dialog is cleared in the same step as the navigation, so coming back to this
                // screen finds no dialog open.
                reduceState { it.copy(dialog = null) }
                sendCommand(ContactDetailsEvent.NavigationEvent.OpenSubscription)
            }
            // Only opens the confirmation dialog; nothing is blocked until BlockConfirmed arrives.
            ContactDetailsIntent.BlockContact -> reduceState { it.copy(dialog = BlockNumberState.BlockNumberConfirmation) }
            ContactDetailsIntent.BlockConfirmed -> updateBlockState(isBlocked = true)
            // Unblocking from the screen and undoing a fresh block do the same work.
            ContactDetailsIntent.UnblockContact,
            ContactDetailsIntent.UndoBlock -> updateBlockState(isBlocked = false)
            is ContactDetailsIntent.FavoriteClicked -> toggleFavorite(intent.phoneNumber)
            is ContactDetailsIntent.DismissDialog -> reduceState { it.copy(dialog = null) }
            is ContactDetailsIntent.CallClicked -> call(intent.phoneNumber.phoneNumber)
            is ContactDetailsIntent.MessageClicked -> message(intent.phoneNumber.phoneNumber)
            is ContactDetailsIntent.EmailClicked ->
                sendCommand(ContactDetailsEvent.NavigationEvent.SendEmail(intent.emailAddress.emailAddress))
            is ContactDetailsIntent.EmergencyCall -> {
                reduceState { it.copy(dialog = null) }
                sendCommand(ContactDetailsEvent.NavigationEvent.EmergencyCall(intent.phoneNumber))
            }
        }
    }

    private suspend fun load(nativeContactId: Long) {
        // A contact that is missing or unreadable makes load return early and leaves the current
        // state, so the screen keeps the empty initial names.
        val details = withContext(coroutineDispatcherProvider.ioDispatcher) {
            nabContactProvider.queryContactDetails(nativeContactId)
        } ?: return
        // Each row's favorite flag comes from the app's contact stored under that E.164 number; a
        // number with no such contact gives null == true, which is false.
        val phoneNumbers = details.phoneNumbers.map { (label, number) ->
            PhoneNumberAddressViewState(
                label = label,
                phoneNumber = number,
                isFavorite = contactRepository.getContactByAddress(number.toE164())?.isFavorite == true,
            )
        }
        // The contact counts as blocked when any of its numbers is.
        val isBlocked = phoneNumbers.any { contactRepository.isAddressBlocked(it.phoneNumber.toE164()) }
        // setState replaces the state rather than copying it, so an open dialog and any unlisted
        // field fall back to their defaults; an empty photo uri, which the provider returns for a
        // missing column, becomes null.
        setState(
            NabContactDetailsViewState(
                firstName = details.firstName,
                lastName = details.lastName,
                fullName = details.displayName,
                companyName = details.companyName,
                jobTitle = details.jobTitle,
                profilePicUrl = details.photoUri.ifEmpty { null },
                isBlocked = isBlocked,
                phoneNumbers = phoneNumbers,
                emailAddresses = details.emailAddresses.map { (label, address) -> EmailAddressViewState(label, address) },
            )
        )
    }

    /**
     * Blocks or unblocks every number of the contact. A failure shows the matching error dialog.
     */
    private suspend fun updateBlockState(isBlocked: Boolean) {
        // The loading dialog stays until the use case finishes and is then replaced by either the
        // error dialog or null.
        reduceState { it.copy(dialog = BlockNumberState.Loading) }
        try {
            // Sends the E.164 form of each number in the current state in one call, together with
            // the wanted blocked value.
            updateContactBlockStateUseCase.updateBlockState(
                currentState.phoneNumbers.map { it.phoneNumber.toE164() },
                isBlocked
            )
        } catch (e: Exception) {
            // Any exception ends up here; isBlocked keeps its old value, and the dialog says
            // whether a block or an unblock failed.
            reduceState { it.copy(dialog = BlockNumberState.BlockUnblockIOError(isBlockingOperation = isBlocked)) }
            return
        }
        // Only after success do the blocked flag and the dialog change together.
        reduceState { it.copy(isBlocked = isBlocked, dialog = null) }
        // This is the display name that load put into the state.
        val name = currentState.fullName
        if (isBlocked) {
            sendCommand(ContactDetailsEvent.ErrorShown(name))
        } else {
            // Every unblock, including an undo, shows a toast with the name as its format
            // argument.
            sendCommand(ContactDetailsEvent.ToastMessage(StringMessage(ContactStrings.unblock_success, formatArg = name)))
        }
    }

    /**
     * Calls a number that may be called; an emergency number or the user's own shows its dialog.
     */
    private suspend fun call(phoneNumber: String) {
        try {
            // The use case gets the number as shown, not its E.164 form; the call event uses the
            // E.164 number that the use case returns.
            val contact = getValidatedContactForCalling.getValidatedContact(phoneNumber)
            sendCommand(ContactDetailsEvent.NavigationEvent.Call(contact.phoneNumberE164, currentState.fullName))
        } catch (e: ContactValidationException) {
            // Each failure reason maps to one dialog: an emergency number keeps its number for the
            // dialog, and the user's own number gets a fixed error.
            val dialog = when (val reason = e.reason) {
                is PhoneNumberInput.EmergencyNumber -> BlockNumberState.EmergencyNumberError(reason.phoneNumber)
                is PhoneNumberInput.RegisterOrAssignedNumber -> BlockNumberState.CallOwnNumberError
            }
            reduceState { it.copy(dialog = dialog) }
        }
    }

    /**
     * Opens the conversation with a number that may be texted; otherwise shows why not.
     */
    private suspend fun message(phoneNumber: String) {
        try {
            val contact = getValidatedContactForMessaging.getValidatedContact(phoneNumber)
            sendCommand(ContactDetailsEvent.NavigationEvent.OpenConversation(contact))
        } catch (e: ContactErrorVariant) {
            // Each error variant maps to one dialog; an invalid number carries the use case's
            // error message.
            val dialog = when (e) {
                is ContactErrorVariant.InvalidPhoneNumberVariantError -> BlockNumberState.InvalidNumberError(e.errorMessage)
                is ContactErrorVariant.VerificationCodeThreadVariantError -> BlockNumberState.VerificationCodeConfirmation
            }
            reduceState { it.copy(dialog = dialog) }
        }
    }

    private suspend fun toggleFavorite(phoneNumber: PhoneNumberAddressViewState) {
        val e164 = phoneNumber.phoneNumber.toE164()
        // Does nothing when the app has no contact for this number; the row also stays as it is
        // when setFavorite reports failure.
        val contact = contactRepository.getContactByAddress(e164) ?: return
        // The new value is the opposite of the shown one, so a row shown as favorite sends false.
        val isFavorite = !phoneNumber.isFavorite
        if (contactRepository.setFavorite(e164, contact.id, isFavorite)) {
            reduceState { state ->
                state.copy(phoneNumbers = state.phoneNumbers.map {
                    // Rows are matched by equality with the tapped row, so a stale copy with a
                    // different favorite value matches nothing and no row changes.
                    if (it == phoneNumber) it.copy(isFavorite = isFavorite) else it
                })
            }
        }
    }

    /**
     * getCachedNumber gives the E.164 form that every repository call in this class uses as its
     * key.
     */
    private fun String.toE164() = phoneNumberUtils.getCachedNumber(this)
}
