/*
 * Applies one dialpad edit to the view model state. execute reads the formatted entry text,
 * applyUpdate sets, appends to or backspaces it, and formatAsYouType normalizes and reformats it
 * with the shared AsYouTypeFormatter. A single reduceState then writes the new text through
 * updatePhoneNumberState and updateContactState, and an optional touch tone is sent. A suspending
 * contact lookup follows, and its result is applied in a second reduceState only while the
 * normalized entry is unchanged.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.base.util.removeSuffixes
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadContactViewInfo
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState
import com.galvidex.textfree.call.dialpad.viewmodel.PhoneNumberViewInfo
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.voice.DTMFTone

open class DialpadUpdatePhoneNumberAction(
    private val viewModel: DialpadViewModel,
    private val tone: DTMFTone?,
    private val formatter: AsYouTypeFormatter,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val applicationPreferences: ApplicationPreferences,
    private val updateAction: UpdateMode,
    private val updateText: String,
    private val getContact: GetContact,
) : SuspendTask {
    override suspend fun execute() {
        // Edits start from the formatted text, so BACKSPACE sees the spaces and punctuation the
        // formatter inserted, not only the typed digits.
        val currentText = viewModel.currentState.phoneNumberEntryText.formattedPhoneNumber

        val phoneNumberUpdate = applyUpdate(updateAction, updateText, currentText)
        val normalizedPhoneNumber = phoneNumberNormalizer.normalizeAddress(phoneNumberUpdate)

        // The contact is left unchanged at this step, so the contact view info is rebuilt for the
        // new text before the lookup finishes.
        viewModel.reduceState { state ->
            updateContactState(updatePhoneNumberState(state, phoneNumberUpdate, normalizedPhoneNumber), phoneNumberUpdate, normalizedPhoneNumber)
        }
        if (tone != null) {
            viewModel.sendCommand(DialpadAction.StartTouchTone(tone))
        }

        // An empty normalized number skips the lookup, which leaves the previous contact in state.
        if (normalizedPhoneNumber.isNotEmpty()) {
            val contact = getContact.findContact(normalizedPhoneNumber)
            // findContact suspends, so the entry may have been cleared or changed meanwhile; in that
            // case the found contact is not applied.
            viewModel.reduceState { state ->
                if (state.phoneNumberEntryText.normalizedPhoneNumber == normalizedPhoneNumber) {
                    // The lookup result, null included, replaces the contact that the first
                    // reduceState kept.
                    updateContactState(state, phoneNumberUpdate, normalizedPhoneNumber, contactUpdate = contact)
                } else {
                    state
                }
            }
        }
    }

    /**
     * Without a name, addToContainerVisibility follows a non-empty normalized number and
     * contactNameVisibility follows an empty one. With a name, addToContainerVisibility is false,
     * contactNameVisibility follows a non-empty entry text, and the name with its label becomes
     * the shown text.
     */
    @VisibleForTesting
    internal open fun buildDisplayState(
        contact: ContactItem?,
        phoneNumberEntryText: String,
        phoneNumberEntryPhoneNumber: String,
    ): DialpadContactViewInfo {
        val name = contact?.name
        val showPhoneTypeLabel: Boolean
        val showAddToContact: Boolean
        var contactName = StringMessage()
        var nameLength = 0
        if (name.isNullOrEmpty()) {
            showPhoneTypeLabel = phoneNumberEntryPhoneNumber.isNotEmpty()
            showAddToContact = phoneNumberEntryPhoneNumber.isEmpty()
        } else {
            showPhoneTypeLabel = false
            showAddToContact = phoneNumberEntryText.isNotEmpty()
            nameLength = name.length
            // For example, name Ann with label mobile gives Ann (mobile), while nameLength counts
            // only Ann, which is 3.
            contactName = StringMessage(formatArg = appendPhoneTypeLabel(name, contact?.label))
        }

        return DialpadContactViewInfo(
            addToContainerVisibility = showPhoneTypeLabel,
            contactNameVisibility = showAddToContact,
            displayNameOrAddressLength = nameLength,
            contactNameText = contactName
        )
    }

    private fun appendPhoneTypeLabel(name: String, phoneTypeLabel: String?): String {
        return if (phoneTypeLabel.isNullOrEmpty()) {
            name
        } else {
            "$name ($phoneTypeLabel)"
        }
    }

    /**
     * Keeps the state's current contact unless contactUpdate is passed, and always rebuilds
     * contactViewInfo from that contact and the given texts.
     */
    fun updateContactState(
        currentState: DialpadViewState,
        phoneNumberUpdate: String,
        normalizedPhoneNumber: String,
        contactUpdate: ContactItem? = currentState.contact,
    ) = currentState.copy(
        contact = contactUpdate,
        contactViewInfo = buildDisplayState(contactUpdate, phoneNumberUpdate, normalizedPhoneNumber)
    )

    fun updatePhoneNumberState(state: DialpadViewState, phoneNumberUpdate: String, normalizedPhoneNumber: String): DialpadViewState {
        val messageViewVisible = phoneNumberUpdate.isNotEmpty()
        // The call button stays enabled on an empty entry when a last-contacted value is stored in
        // preferences.
        val dialpadLastContacted = !applicationPreferences.dialpadLastContacted.isNullOrEmpty()
        return state.copy(
            phoneNumberEntryText = PhoneNumberViewInfo(phoneNumberUpdate, normalizedPhoneNumber),
            messageViewVisible = messageViewVisible,
            callButtonEnabled = messageViewVisible || dialpadLastContacted,
            phoneNumberClearVisible = messageViewVisible
        )
    }

    /**
     * SET formats the update alone, ADD formats the current text with the update appended, and
     * BACKSPACE removes the last character; an empty current text is returned unchanged.
     */
    @VisibleForTesting
    internal fun applyUpdate(
        updateAction: UpdateMode,
        update: String,
        currentText: String,
    ): String {
        return when (updateAction) {
            UpdateMode.SET -> formatAsYouType(update)

            UpdateMode.BACKSPACE -> {
                val digitIndex = currentText.length - 1
                if (digitIndex > -1) {
                    // Only a deleted digit triggers reformatting; removing a space or punctuation
                    // mark returns the rest exactly as it was.
                    val digitToDelete = currentText[digitIndex]
                    var newPhoneNumberBuilder = StringBuilder(currentText).deleteCharAt(digitIndex).toString()
                    // Reformat the remaining number and trim surrounding whitespace
                    if (Character.isDigit(digitToDelete)) {
                        newPhoneNumberBuilder = formatAsYouType(newPhoneNumberBuilder)
                        // start moves right past characters at or below space, then end moves
                        // left. For " 555 " this gives start 1, end 3 and "555"; an empty or
                        // all-blank string leaves start past end and yields an empty string.
                        var start = 0
                        var end = newPhoneNumberBuilder.length - 1
                        var startSet = false
                        while (start <= end) {
                            val zeroCheckIndex = if (startSet) end else start
                            if (newPhoneNumberBuilder[zeroCheckIndex] <= ' ') {
                                if (startSet) {
                                    end--
                                } else {
                                    start++
                                }
                            } else {
                                if (startSet) {
                                    break
                                }
                                startSet = true
                            }
                        }
                        newPhoneNumberBuilder = newPhoneNumberBuilder.subSequence(start, end + 1).toString()
                    }
                    newPhoneNumberBuilder
                } else {
                    currentText
                }
            }
            UpdateMode.ADD -> formatAsYouType(currentText + update)
        }
    }

    /**
     * formatAsYouType treats whatever follows this result's length in its input as the removed
     * separators and appends that tail back.
     */
    fun stripSeparators(number: String): String {
        return number.removeSuffixes(",", "*", "#")
    }

    /**
     * An empty normalized number is returned as is. Numbers containing *, # or , skip the
     * formatter and come back normalized but unformatted.
     */
    private fun formatAsYouType(numberEntered: String): String {
        var normalizedPhoneNumber = phoneNumberNormalizer.normalizeAddress(numberEntered)
        if (!TextUtils.isEmpty(normalizedPhoneNumber)) {
            val phoneNumberStripped = stripSeparators(normalizedPhoneNumber)
            // Add back the stripped separators (*,#) after number is formatted when the user enters them in dialpad
            val phoneNumberSeparators =
                normalizedPhoneNumber.substring(phoneNumberStripped.length, normalizedPhoneNumber.length)

            // The AsYouTypeFormatter won't format numbers containing * or #. Make sure the number can be formatted.
            // ignore the number if contains , since it is used as a separator in the dialpad
            if (!(normalizedPhoneNumber.contains("*") || normalizedPhoneNumber.contains("#") || normalizedPhoneNumber.contains(","))) {
                // The formatter is stateful and needs cleared between calls.
                formatter.clear()
                // inputDigit returns the whole number formatted so far, so only the last return
                // value is kept; with no characters the result stays empty.
                var formatted = ""
                for (ch in phoneNumberStripped) {
                    formatted = formatter.inputDigit(ch)
                }
                normalizedPhoneNumber = formatted + phoneNumberSeparators
            } else {
                normalizedPhoneNumber = phoneNumberStripped + phoneNumberSeparators
            }
        }
        return normalizedPhoneNumber
    }
}
