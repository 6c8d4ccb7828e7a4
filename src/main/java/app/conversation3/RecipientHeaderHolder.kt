/*
 * View holder for a recipient header row that shows either a label or an icon, depending on the
 * text bound to it.
 */
package app.conversation3

import android.view.View
import app.binding.IconTextBinding
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter

class RecipientHeaderHolder(
    private val binding: IconTextBinding,
    isOnNewMessageScreen: Boolean,
    textConverter: TextConverter,
    phoneNumberFormatter: PhoneNumberFormatter
) : ContactViewHolder(binding.root, isOnNewMessageScreen, textConverter, phoneNumberFormatter) {

    fun bindText(text: String?) {
        // Null leaves the row exactly as it was last bound.
        if (text == null) return

        binding.label.text = text
        // Text of exactly "!" hides the label and shows the icon; any other text shows the label
        // and hides the icon.
        val isInvalidRecipientIcon = "!" == text
        binding.icon.visibility = if (isInvalidRecipientIcon) View.VISIBLE else View.GONE
        binding.label.visibility = if (isInvalidRecipientIcon) View.GONE else View.VISIBLE
    }
}
