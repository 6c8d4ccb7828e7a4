/*
 * Switches the current account as a suspendable task. It looks up the chosen account and reports
 * Expired, or Idle and then Ready, to the view model. Two one-shot request listeners run on the
 * view model's scope around the switch use case, and the task waits for or cancels them before
 * closing a trace section.
 */
package com.galvidex.common.multiple.accounts.presentation.actions

import androidx.lifecycle.viewModelScope
import config.BuildConfig
import app.state.Outcome
import app.tracing.AsyncTrace
import account.api.AccountRepository
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.account.domain.usecase.SwitchAccountUseCase
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewModel
import com.galvidex.utilities.network.NetworkUtils
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * Switches to the selected account and, once the switch succeeds, waits until the
 * profile and redirect request flows have finished.
 */
internal class SelectAccountAction(
    private val viewModel: AccountSelectorViewModel,
    private val switchAccountUseCase: SwitchAccountUseCase,
    private val accountRepository: AccountRepository,
    private val networkUtils: NetworkUtils,
    private val selectedAccountId: String,
    private val requestService: RequestService,
) : SuspendTask {

    override suspend fun execute() {

        val targetAccount = accountRepository.getAccount(selectedAccountId)

        // An offline device or an unknown account ends the task with Expired, so no listeners
        // start and the trace section is not ended.
        if (!networkUtils.isNetworkConnected() || targetAccount == null) {
            viewModel.sendCommand(Outcome.Expired)
            return
        } else {
            viewModel.sendCommand(Outcome.Idle)
        }

        // Both listeners are launched before the switch runs, and take(1) makes each finish after
        // its first emission.
        val jobProfile = viewModel.viewModelScope.launch {
            requestService.flowOf(1021).take(1).collect()
        }

        val jobRedirect = viewModel.viewModelScope.launch {
            requestService.flowOf(2173).take(1).collect()
        }

        // On success the task suspends until both flows have emitted once. On failure both are
        // cancelled, and Ready is sent in either case.
        if (switchAccountUseCase(targetAccount)) {

            jobProfile.join()
            jobRedirect.join()
        } else {
            jobProfile.cancel()
            jobRedirect.cancel()
        }

        viewModel.sendCommand(Outcome.Ready)
        AsyncTrace.endSection(BuildConfig.BENCHMARK, "AccountSwitch", selectedAccountId.hashCode())
    }
}
