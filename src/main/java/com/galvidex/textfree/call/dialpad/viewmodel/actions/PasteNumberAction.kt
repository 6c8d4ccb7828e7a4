package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction2
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel

internal class PasteNumberAction(
    private val pasteNumber: String,
    private val viewModel: DialpadViewModel
) : SuspendTask {

    override suspend fun execute() {
        // Replaces the dialpad number with the pasted text as is, without normalizing or
        // validating it.
        viewModel.dispatchUpdate(DialpadAction2.SetNumber(pasteNumber))
    }
}
