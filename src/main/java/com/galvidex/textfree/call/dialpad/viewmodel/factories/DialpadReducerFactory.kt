/*
 * Maps dialpad intents that change view state directly to a ViewStateMapper over DialpadViewState,
 * instead of to a task. Each branch builds a new reducer from injected services or from fields
 * carried on the intent. Intents without a branch produce null, and the class is open so a
 * subclass can override createReducer.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.factories

import app.dialpad.reducers.ContactReducer
import app.dialpad.reducers.ConnectionQualityReducer
import app.dialpad.reducers.DialpadClipboardMenuReducer
import app.dialpad.reducers.DialpadPreferenceReducer
import app.dialpad.reducers.DialpadResetReducer
import app.dialpad.reducers.DialpadSignalReducer
import app.dialpad.reducers.PhoneNumberEntryReducer
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState
import com.galvidex.textfree.call.util.CallStateChecker
import com.galvidex.textfree.call.util.calling.PTAPISignalStrengthProvider
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.textfree.call.voice.managers.VoiceManager
import javax.inject.Inject

/**
 * Injection factory which is responsible for creating the proper reducer for the
 * current dialpad intent.
 */
open class DialpadReducerFactory @Inject constructor(
    private val voiceManager: VoiceManager,
    private val ptapiSignalStrengthProvider: PTAPISignalStrengthProvider,
    private val callStateChecker: CallStateChecker,
    private val applicationPreferences: ApplicationPreferences,
    private val pingerStringUtils: PingerStringUtils
) {
    /**
     * Returns null for every intent not listed, including the editing, contact and clipboard
     * intents that DialpadActionFactory turns into tasks.
     */
    open fun createReducer(intent: DialpadIntent): ViewStateMapper<DialpadViewState>? {
        // KeyboardDismissed is the only branch given the voice manager and call state checker; the
        // signal strength provider goes to it and to UpdateNetworkQuality. ClearPhoneNumber gets
        // only the preferences, and ClearContact builds DialpadResetReducer with no inputs at all.
        return when (intent) {
            is DialpadIntent.KeyboardDismissed -> DialpadSignalReducer(
                voiceManager = voiceManager,
                ptapiSignalStrengthProvider = ptapiSignalStrengthProvider,
                callStateChecker = callStateChecker
            )
            is DialpadIntent.UpdateNetworkQuality -> ConnectionQualityReducer(
                newConnectionQuality = intent.newQuality,
                ptapiSignalStrengthProvider = ptapiSignalStrengthProvider
            )
            is DialpadIntent.UpdateContact -> ContactReducer(
                contact = intent.contact
            )
            is DialpadIntent.UpdateContactName -> PhoneNumberEntryReducer(
                phoneNumberEntryText = intent.phoneNumberEntryText,
                phoneNumberEntryPhoneNumber = intent.phoneNumberEntryPhoneNumber
            )
            is DialpadIntent.ClearPhoneNumber -> DialpadPreferenceReducer(
                applicationPreferences = applicationPreferences
            )
            is DialpadIntent.OpenClipboardMenu -> DialpadClipboardMenuReducer(
                clipboardText = intent.clipboardText,
                pingerStringUtils = pingerStringUtils
            )
            is DialpadIntent.ClearContact -> DialpadResetReducer()
            else -> null
        }
    }
}
