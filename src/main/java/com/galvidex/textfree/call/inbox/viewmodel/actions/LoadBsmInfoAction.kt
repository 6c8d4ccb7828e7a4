package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.inbox.usecases.ObserveActiveBSMInfoUseCase
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import kotlinx.coroutines.flow.first

/**
 * Reads the info bars that are active now and hands them to the inbox to show.
 */
internal class LoadBsmInfoAction(
    private val viewModel: InboxViewModel,
    private val observeActiveBSMInfoUseCase: ObserveActiveBSMInfoUseCase
) : SuspendTask {

    override suspend fun execute() {
        val bsmInfoItems = observeActiveBSMInfoUseCase.observeActiveBsmInfo().first().orEmpty()
        viewModel.sendIntent(InboxIntent.DisplayBsmInfoItemsIntent(bsmInfoItems))
    }
}
