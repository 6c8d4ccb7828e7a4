package com.galvidex.textfree.call.summary

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * Sealed so a `when` over the dialogs this screen can show is exhaustive. Each case carries the
 * data its dialog needs.
 */
sealed interface CallSummaryDialog {

    /**
     * A state representing a dialog that shows a text verification code message for a certain contact.
     *
     * @property contact a [ContactItem]
     */
    data class TextVerificationCodeNotAllowed(val contact: ContactItem) : CallSummaryDialog

    /**
     * A simple error as a [StringMessage].
     *
     * @property message an [StringMessage]
     */
    data class SimpleError(val message: StringMessage) : CallSummaryDialog
}
