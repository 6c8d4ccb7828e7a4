/*
 * Maps each dialpad intent to the task that carries it out, handing the view model to every task
 * so the task can act on it. The four editing intents (key press, long press, delete, set) all
 * build DialpadUpdatePhoneNumberAction and differ only in update mode, the text applied and
 * whether a tone is passed. The same injected preferences, formatter, normalizer and contact
 * lookup are passed into each of those update tasks. The contact and clipboard intents build
 * OpenContactAction, MessageNumberAction and the cut, copy and paste actions from fields carried
 * on the intent. Unmatched intents yield null, so callers must handle a missing task.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.factories

import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.actions.CopyNumberAction
import com.galvidex.textfree.call.dialpad.viewmodel.actions.CutNumberAction
import com.galvidex.textfree.call.dialpad.viewmodel.actions.DialpadUpdatePhoneNumberAction
import com.galvidex.textfree.call.dialpad.viewmodel.actions.MessageNumberAction
import com.galvidex.textfree.call.dialpad.viewmodel.actions.OpenContactAction
import com.galvidex.textfree.call.dialpad.viewmodel.actions.PasteNumberAction
import com.galvidex.textfree.call.dialpad.viewmodel.actions.UpdateMode
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import javax.inject.Inject

/**
 * Factory that is responsible for creating [SuspendTask] based on the current dialpad intent.
 * Open so that flavor-specific factories can extend it.
 */
open class DialpadActionFactory @Inject constructor(
    private val preferences: ApplicationPreferences,
    private val formatter: AsYouTypeFormatter,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val getContact: GetContact
) {
    /**
     * Builds a new task on every call, with nothing cached. It is open so a subclass can match its
     * own intents first and fall back to super, which keeps null as the result for intents that
     * neither layer handles.
     */
    open fun createAction(intent: DialpadIntent, viewModel: DialpadViewModel): SuspendTask? {
        // Update mode decides how updateText is applied. KeyPressed and KeyLongPressed both use
        // ADD, adding key or longClickString respectively. DeleteLastCharacter uses BACKSPACE with
        // lastCharacter turned into a one-character string. SetNumber uses SET with the whole
        // number. Only the two key intents carry a tone; the others pass null.
        return when (intent) {
            is DialpadIntent.KeyPressed -> DialpadUpdatePhoneNumberAction(
                viewModel = viewModel,
                tone = intent.tone,
                formatter = formatter,
                phoneNumberNormalizer = phoneNumberNormalizer,
                applicationPreferences = preferences,
                updateAction = UpdateMode.ADD,
                updateText = intent.key,
                getContact = getContact
            )
            is DialpadIntent.KeyLongPressed -> DialpadUpdatePhoneNumberAction(
                viewModel = viewModel,
                tone = intent.tone,
                formatter = formatter,
                phoneNumberNormalizer = phoneNumberNormalizer,
                applicationPreferences = preferences,
                updateAction = UpdateMode.ADD,
                updateText = intent.longClickString,
                getContact = getContact
            )
            is DialpadIntent.DeleteLastCharacter -> DialpadUpdatePhoneNumberAction(
                viewModel = viewModel,
                tone = null,
                formatter = formatter,
                phoneNumberNormalizer = phoneNumberNormalizer,
                applicationPreferences = preferences,
                updateAction = UpdateMode.BACKSPACE,
                updateText = intent.lastCharacter.toString(),
                getContact = getContact
            )
            is DialpadIntent.SetNumber -> DialpadUpdatePhoneNumberAction(
                viewModel = viewModel,
                tone = null,
                formatter = formatter,
                phoneNumberNormalizer = phoneNumberNormalizer,
                applicationPreferences = preferences,
                updateAction = UpdateMode.SET,
                updateText = intent.phoneNumber,
                getContact = getContact
            )
            is DialpadIntent.AddToNewContact -> OpenContactAction(
                contact = intent.contact,
                normalizedPhoneNumber = intent.normalizedPhoneNumber,
                viewModel = viewModel
            )
            is DialpadIntent.AddToExistingContact -> MessageNumberAction(
                normalizedPhoneNumber = intent.normalizedPhoneNumber,
                viewModel = viewModel
            )
            is DialpadIntent.CutTextToClipboard -> CutNumberAction(
                cutNumber = intent.text,
                viewModel = viewModel
            )
            is DialpadIntent.CopyTextToClipboard -> CopyNumberAction(
                copyNumber = intent.text,
                viewModel = viewModel
            )
            is DialpadIntent.PasteTextFromClipboard -> PasteNumberAction(
                pasteNumber = intent.text,
                viewModel = viewModel
            )
            else -> null
        }
    }
}
