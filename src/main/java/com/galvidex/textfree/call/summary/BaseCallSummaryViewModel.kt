/*
 * Shared ViewModel for the call summary screen. onCallSummaryStarted loads or creates the contact
 * for the number, publishes a summary with the formatted duration and a call-type icon, picks the
 * action button, and then stores the contact. Later actions, such as toggling a favorite,
 * publishing the contact or subclass actions, read that stored contact, so they need that
 * coroutine to have finished. Each output is a private MutableLiveData exposed read-only, and
 * subclasses get protected mutable access to the contact event and the action state.
 */
package com.galvidex.textfree.call.summary

import android.Manifest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.Drawables
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.base.util.ConsumableValue
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import com.galvidex.utilities.date.PingerDateUtils
import kotlinx.coroutines.launch

abstract class BaseCallSummaryViewModel(
    private val sendNameForPhoneNumberUseCase: SendNameForPhoneNumberUseCase,
    private val stringProvider: StringProvider,
    private val permissionChecker: PermissionChecker,
    private val updateContactFavoriteStateUseCase: UpdateContactFavoriteStateUseCase,
    private val getOrInsertContact: GetOrInsertContact,
    private val pingerDateUtils: PingerDateUtils
) : ViewModel() {

    /**
     * Set only when onCallSummaryStarted's coroutine completes and replaced after a successful
     * favorite toggle. Reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var contact: ContactItem

    private val _callSummaryLiveData: MutableLiveData<CallSummaryInfo> = MutableLiveData()
    private val _iconStateLiveData: MutableLiveData<CallSummaryCta> = MutableLiveData()
    private val _contactDataLiveData: MutableLiveData<ContactItem> = MutableLiveData()
    private val _toastMessage: MutableLiveData<String> = MutableLiveData()
    private val _contactEvent: MutableLiveData<ConsumableValue<ContactItem>> = MutableLiveData()
    /**
     * Starts with a default CallSummaryViewState, so subclasses can copy the current value instead
     * of checking for an empty one.
     */
    private val _actionState: MutableLiveData<CallSummaryViewState> = MutableLiveData(CallSummaryViewState())

    val callSummary: LiveData<CallSummaryInfo>
        get() = _callSummaryLiveData
    val iconStateLiveData: LiveData<CallSummaryCta>
        get() = _iconStateLiveData
    val contactDataLiveData: LiveData<ContactItem>
        get() = _contactDataLiveData
    val toastMessageLiveData: LiveData<String>
        get() = _toastMessage
    val contactEventLiveData: LiveData<ConsumableValue<ContactItem>>
        get() = _contactEvent
    val actionStateLiveData: LiveData<CallSummaryViewState> get() = _actionState

    /**
     * Gives subclasses write access to the same LiveData that observers read through
     * contactEventLiveData.
     */
    protected val contactEventMutable: MutableLiveData<ConsumableValue<ContactItem>>
        get() = _contactEvent

    protected val actionStateMutable: MutableLiveData<CallSummaryViewState>
        get() = _actionState

    /**
     * Matches the callType text against localized labels. A null or unknown label falls back to
     * the outgoing icon, the same icon as an outgoing call.
     */
    private fun getCallTypeIconRes(callType: String?): Int =
        when (callType) {
            stringProvider.getString(StringIds.outgoing_call_summary) -> Drawables.ic_call_out
            stringProvider.getString(StringIds.incoming_call_summary) -> Drawables.ic_call_in
            else -> Drawables.ic_call_out
        }

    private fun updateIconState(contactItem: ContactItem) {
        // A favorite or unfavorite button is offered only for a NabContact with a positive
        // nativeContactId, and only while the permission checker reports none of the contacts
        // group granted. Every other case gets the add-contact button.
        if (contactItem is NabContact && contactItem.nativeContactId > 0 && permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS)) {
            _iconStateLiveData.value = when (contactItem.isFavorite) {
                true -> CallSummaryCta.UnfavoriteCta()
                false -> CallSummaryCta.FavoriteCta()
            }
        } else {
            _iconStateLiveData.value = CallSummaryCta.AddContactCta()
        }
    }


    /**
     * Toggles the favorite state of the contact and reloads the contact afterwards.
     */
    fun updateFavoriteStatus() {
        viewModelScope.launch {
            // Passes the inverted flag. The contact field still holds the old state afterwards, so
            // its isFavorite shows which way the toggle went.
            val operationSucceeded = updateContactFavoriteStateUseCase(contact, !contact.isFavorite)

            if (operationSucceeded) {
                // Example: a contact that was a favorite gets the favorite button back and a
                // removed message. A contact that was not a favorite gets the unfavorite button
                // and an added message.
                if (contact.isFavorite) {
                    _iconStateLiveData.value = CallSummaryCta.FavoriteCta()
                    _toastMessage.value = stringProvider.format(StringIds.favorite_removed, contact.displayName)
                } else {
                    _iconStateLiveData.value = CallSummaryCta.UnfavoriteCta()
                    _toastMessage.value = stringProvider.format(StringIds.favorite_added, contact.displayName)
                }

                // Reloads the contact so it reflects the stored favorite flag. This whole branch
                // is skipped when the update reports failure, which leaves the icon and toast
                // unchanged.
                contact = getOrInsertContact.getOrInsert(contact.phoneNumberE164)

                _contactDataLiveData.value = contact
            }
        }
    }

    fun publishContact() {
        // postValue lets this be called from any thread, and observers receive the value on the
        // main thread.
        _contactEvent.postValue(ConsumableValue(contact))
    }

    fun sendNameForAddress(addressE164: String) {
        sendNameForPhoneNumberUseCase.sendNameForPhoneNumber(addressE164)
    }

    fun onCallSummaryStarted(callDuration: Long, phoneNumber: String, callType: String?) {
        viewModelScope.launch {
            // Runs in viewModelScope, so the work is cancelled if the ViewModel is cleared before
            // the lookup returns.
            val fetchedContact = getOrInsertContact.getOrInsert(phoneNumber)
            // A null displayName becomes an empty string in the summary.
            _callSummaryLiveData.value = CallSummaryInfo(
                pingerDateUtils.formatDuration(callDuration, StringIds.duration_format_minutes),
                fetchedContact.displayName.orEmpty(),
                callType,
                getCallTypeIconRes(callType)
            )
            updateIconState(fetchedContact)
            _contactDataLiveData.value = fetchedContact
            // Assigned last, so contact stays unset until the summary, the icon state and the
            // contact data have all been published.
            contact = fetchedContact
        }
    }

}
