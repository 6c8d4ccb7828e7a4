package com.galvidex.common.closeaccount.reasons.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsIntent
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsViewModel
import com.galvidex.common.closeaccount.reasons.viewmodel.actions.SubmitReasonsAction
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import javax.inject.Inject

class DeleteAccountReasonsActionFactory @Inject constructor(
    private val analytics: AnalyticsLogger2,
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger
) {
    /**
     * Only Submit yields a task to run; UpdateReasonState returns null because the reducer factory
     * handles it. The when has no else branch, so any new intent must be added here.
     */
    fun createAction(
        intent: DeleteAccountReasonsIntent,
        viewModel: DeleteAccountReasonsViewModel
    ): SuspendTask? = when (intent) {
        is DeleteAccountReasonsIntent.Submit -> SubmitReasonsAction(
            viewModel, analytics, firebaseAnalyticsEventsLogger
        )
        is DeleteAccountReasonsIntent.UpdateReasonState -> null
    }
}
