/*
 * Puts pasted text into the dialpad field by sending a set-number intent to the view model, with
 * the text passed unchanged.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel

internal class PasteNumberAction(
    private val pasteNumber: String,
    private val viewModel: DialpadViewModel
) : SuspendTask {

    override suspend fun execute() {
        viewModel.handleIntent(DialpadIntent.SetNumber(pasteNumber))
    }
}
