/*
 * Holds the dialpad screen's state as one immutable value, with a default for every field, so the
 * no-argument constructor yields the starting screen.
 */
package com.galvidex.textfree.call.dialpad.viewmodel

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import app.voice.VoiceQualityViewInfo

/**
 * Defaults: dialpad enabled; call button, message view, clear button and quality view off.
 */
data class DialpadViewState(
    val voiceQualityViewInfo: VoiceQualityViewInfo = VoiceQualityViewInfo(),

    val shouldShowQualityView: Boolean = false,

    val contact: ContactItem? = null,

    val contactViewInfo: DialpadContactViewInfo = DialpadContactViewInfo(),

    val phoneNumberEntryText: PhoneNumberViewInfo = PhoneNumberViewInfo(),

    val messageViewVisible: Boolean = false,

    val callButtonEnabled: Boolean = false,

    val phoneNumberClearVisible: Boolean = false,

    val clipboardViewInfo: ClipboardViewInfo = ClipboardViewInfo(),

    val dialpadEnabled: Boolean = true
)
