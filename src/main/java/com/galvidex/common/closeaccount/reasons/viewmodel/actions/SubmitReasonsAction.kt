/*
 * Submits the closing survey. It collects the checked reasons from the view model's current state
 * and logs their comma-joined event names to two analytics loggers. It then sends Completed back
 * through the view model.
 */
package com.galvidex.common.closeaccount.reasons.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsEffect
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsViewModel
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger

internal class SubmitReasonsAction(
    private val viewModel: DeleteAccountReasonsViewModel,
    private val analytics: AnalyticsLogger2,
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
) : SuspendTask {
    override suspend fun execute() {
        // When nothing is checked, nothing is logged, but Completed is still sent.
        viewModel.currentState().reasons.filter { it.isChecked }.takeIf { it.isNotEmpty() }?.let { reasons ->
            val eventNames = reasons.joinToString(",") { it.eventName }
            analytics.logEventForTypes(
                listOf(AnalyticType.CLIENT, AnalyticType.TECHNICAL), "Close_account_survey",
                Pair("reason", eventNames)
            )

            firebaseAnalyticsEventsLogger.logAccountClosed(eventNames)
        }

        // Runs after both log calls have returned.
        viewModel.sendCommand(DeleteAccountReasonsEffect.Completed)
    }
}
