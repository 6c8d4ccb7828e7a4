/*
 * Holds TFActivityState and reacts to Destination intents by clearing the spam flag, refreshing
 * active-call visibility and the stored last-called contact, toggling the blocking spinner, or
 * resolving a command for an expired account. handleIntent routes each intent to a private
 * handler. Most handlers launch a coroutine on viewModelScope and change state through
 * reduceState. callId is the shared state: updateCallId stores it first and then looks up
 * incoming-call metadata for that id to set isSpam.
 */
package com.galvidex.textfree.call.activities.base

import androidx.lifecycle.viewModelScope
import callmetadata.IncomingCallMetadataRepo
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.common.store.preferences.VoicePreferences
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.app.usecase.GetNextDestinationForExpiredAccount
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import ui.state.Command
import ui.state.Destination
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TFActivityViewModel @Inject constructor(
    private val voiceManager: VoiceManager,
    private val pingerService: TFService,
    private val voicePreferences: VoicePreferences,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val getOrInsertContact: GetOrInsertContact,
    private val getNextDestinationForExpiredAccount: GetNextDestinationForExpiredAccount,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val incomingCallMetadataRepo: IncomingCallMetadataRepo,
    generalIntentTimberLogger: GeneralIntentTimberLogger<Destination>,
) : MVIViewModel<TFActivityState, Command, Destination>(generalIntentTimberLogger) {

    /**
     * Written only by updateCallId. The spam lookup reads whatever value is stored when its
     * coroutine runs.
     */
    private var callId: String = ""

    /**
     * Returns true only for a non-empty value that does not match the phone pattern. For example,
     * null and "" both give false.
     */
    private fun isEligibleCallName(activeCallName: String?): Boolean {
        return !activeCallName.isNullOrEmpty() && !phoneNumberValidator.matchesPhonePattern(
            activeCallName
        )
    }

    private fun onAccountExpired(accountId: String?) {
        viewModelScope.launch {
            // The destination is resolved on the IO dispatcher, and the resulting command is sent
            // on the main dispatcher.
            val nextDestinationCommand = withContext(dispatcherProvider.ioDispatcher) {
                getNextDestinationForExpiredAccount.getNextDestination(accountId)
            }
            withContext(dispatcherProvider.mainDispatcher) {
                sendCommand(nextDestinationCommand)
            }
        }
    }

    /**
     * Sets the spam flag to false.
     */
    private fun resetSpam() {
        reduceState { currentState.copy(isSpam = false) }
    }

    private fun onActivityStarted() {
        viewModelScope.launch {
            val activeCall = voiceManager.getActiveCall()
            // Comparing with true makes a null call, null statistics or empty id skip the update.
            // Otherwise updateCallId also starts the spam lookup.
            if (activeCall?.callStatistics?.callId?.isNotEmpty() == true) {
                updateCallId(activeCall.callStatistics.callId)
            }

            // Shown only when there is an active call and the service reports being signed in.
            val activeCallVisibility = activeCall != null && pingerService.isSignedIn()
            reduceState { currentState.copy(isActiveCallVisible = activeCallVisibility) }

            val lastCalledContactNumber = voicePreferences.getLastCalledContact()
            // Short circuit if no active call, not signed in, or the stored contact is already a name.
            if (activeCall == null || !pingerService.isSignedIn() || isEligibleCallName(
                    lastCalledContactNumber
                )
            ) {
                return@launch
            }

            // activeCall is the snapshot taken at the start, so this number comes from that call
            // even if it has since ended. The re-check below guards only the write.
            val contact = getOrInsertContact.getOrInsert(activeCall.phoneAddress.number)
            // Only store the name if a call is still active.
            if (voiceManager.getActiveCall() != null) {
                voicePreferences.setLastCalledContact(contact.displayName)
            }
        }
    }

    private fun onSpamCallIdUpdated() {
        viewModelScope.launch {
            // When the repo returns null for this id, state is left untouched, so any earlier
            // isSpam value persists.
            incomingCallMetadataRepo.get(callId)?.let { metadata ->
                reduceState { currentState.copy(isSpam = metadata.isSpam) }
            }
        }
    }

    private fun onToggleBlockingUISpinnerReducer() {
        viewModelScope.launch {
            // Flips the current value, so two BackDestination intents in a row leave the spinner
            // as it was.
            reduceState {
                currentState.copy(
                    isBlockingSpinnerVisible
                            = !currentState.isBlockingSpinnerVisible
                )
            }
        }
    }

    override fun createInitialState(): TFActivityState {
        return TFActivityState(
            isSpam = false,
            isActiveCallVisible = false,
            isBlockingSpinnerVisible = false,
        )
    }

    /**
     * The branches cover four Destination cases, and each one only launches or applies its own
     * handler.
     */
    override suspend fun handleIntent(intent: Destination) {
        when (intent) {
            Destination.HomeDestination -> resetSpam()
            Destination.SettingsDestination -> onActivityStarted()
            Destination.BackDestination -> onToggleBlockingUISpinnerReducer()
            is Destination.AccountDestination -> onAccountExpired(intent.accountId)
        }
    }

    /**
     * Makes the same state change as resetSpam, but is called directly instead of through an
     * intent.
     */
    fun clearSpamFlag() {
        reduceState { currentState.copy(isSpam = false) }
    }

    fun updateCallId(callId: String) {
        // The id is stored before onSpamCallIdUpdated runs, so the lookup sees the new value.
        this.callId = callId

        onSpamCallIdUpdated()
    }

}
