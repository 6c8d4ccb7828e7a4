/*
 * Chooses the background task for a close-account confirmation intent. Only LoadViewIntent yields
 * one: a CloseAccountConfirmationAction built from the intent's flow type, the calling view model
 * and the injected subscription check. UpdateState yields null, and the reducer factory handles it
 * instead.
 */
package com.galvidex.common.closeaccount.confirmation.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationIntent
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationViewModel
import com.galvidex.common.closeaccount.confirmation.viewmodel.actions.CloseAccountConfirmationAction
import com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase

import javax.inject.Inject

/**
 * The injected subscription check is passed to each action this factory creates.
 */
class CloseAccountConfirmationActionFactory @Inject constructor(
    private val doesGoogleThinkWeHaveAnySubscription: CheckSubscriptionUseCase,
) {
    /**
     * Create an action.
     *
     * @param intent The intent.
     * @param viewModel The view model.
     * @return The SuspendTask.
     */
    fun createAction(
        intent: CloseAccountConfirmationIntent,
        viewModel: CloseAccountConfirmationViewModel
    ): SuspendTask? {
        // This when has no else branch, so adding an intent subtype stops it compiling until that
        // subtype is mapped here.
        return when (intent) {
            is CloseAccountConfirmationIntent.LoadViewIntent -> CloseAccountConfirmationAction(
                intent.flowType,
                viewModel,
                doesGoogleThinkWeHaveAnySubscription
            )

            is CloseAccountConfirmationIntent.UpdateState -> null
        }
    }
}
