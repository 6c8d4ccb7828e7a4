/*
 * Builds the dialpad clipboard menu from the clipboard text and the current entry, starting from
 * all four actions and removing those that cannot apply.
 */
package app.dialpad.reducers

import app.resources.StringIds
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.dialpad.viewmodel.ClipboardViewInfo
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState
import com.galvidex.textfree.call.util.helpers.PingerStringUtils

class DialpadClipboardMenuReducer(
    private val clipboardText: String,
    private val pingerStringUtils: PingerStringUtils
) : ViewStateMapper<DialpadViewState> {

    override suspend fun reduce(viewState: DialpadViewState): DialpadViewState {
        val menuItems = mutableSetOf(
            StringIds.menu_item_copy,
            StringIds.menu_item_paste,
            StringIds.menu_item_cut,
            StringIds.menu_item_delete
        )
        val extractedText = pingerStringUtils.extractNumeric(clipboardText)
        // Paste is offered only when extraction yields some text.
        if (extractedText.isEmpty()) {
            menuItems.remove(StringIds.menu_item_paste)
        }
        // Copy, cut and delete need an entered number; for example, an empty entry plus a
        // clipboard that yields nothing removes all four items, so menuShown is false.
        if (viewState.phoneNumberEntryText.formattedPhoneNumber.isEmpty()) {
            menuItems.remove(StringIds.menu_item_cut)
            menuItems.remove(StringIds.menu_item_copy)
            menuItems.remove(StringIds.menu_item_delete)
        }
        // clipNumbers keeps the extracted text even when it is empty.
        return viewState.copy(
            clipboardViewInfo = ClipboardViewInfo(
                clipNumbers = extractedText,
                menuItems = menuItems,
                menuShown = menuItems.isNotEmpty()
            )
        )
    }

}
