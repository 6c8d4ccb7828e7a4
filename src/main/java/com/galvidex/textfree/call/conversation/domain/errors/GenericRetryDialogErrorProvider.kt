/*
 * Builds the dialog shown when a message fails to send. It has an error title, a message that
 * includes the support link and a lower-case support text, a Retry positive button, and the tag
 * resend_dialog.
 */
package com.galvidex.textfree.call.conversation.domain.errors

import app.resources.StringIds
import com.galvidex.base.ui.dialog.ContextlessDialogInfo
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.providers.SpannableProvider
import app.ui.StringProvider
import javax.inject.Inject

class GenericRetryDialogErrorProvider @Inject constructor(
    private val spannableProvider: SpannableProvider,
    private val stringProvider: StringProvider,
    private val linkHelper: LinkHelper
) {

    fun buildRetryDialog(): ContextlessDialogInfo {
        // The formatted string is passed through the spannable provider and then turned back into
        // plain text with toString, so the message is carried as a String format argument.
        val messageText = spannableProvider.createSpannable(
            stringProvider.format(
                StringIds.error_unable_to_send_message,
                linkHelper.supportLink,
                stringProvider.getString(StringIds.contact_support_lower_case)
            )
        ).toString()

        return ContextlessDialogInfo(
            message = StringMessage(formatArg = messageText),
            title = StringMessage(StringIds.unable_to_send_message),
            positiveButtonResId = StringIds.button_retry,
            tag = "resend_dialog"
        )
    }
}
