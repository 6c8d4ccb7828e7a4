/*
 * Builds the close-account confirmation screen for a delete or deactivate flow and pushes it to
 * the view model as an UpdateState intent. The flow picks the title and body strings. A
 * subscription check picks between two layouts: with a subscription, the primary button leads to
 * subscriptions and a second button keeps it; otherwise only a close button is shown. Button
 * callbacks send DismissClicked or GoToSubscriptionClicked through the view model's sendCommand.
 */
package com.galvidex.common.closeaccount.confirmation.viewmodel.actions

import app.accounts.action.AccountAction
import app.resources.StringIds
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.common.closeaccount.confirmation.viewmodel.ButtonData
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationEvent
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationIntent
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationViewModel
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationViewState
import com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase

/**
 * The subscription use case is invoked like a function and yields a Boolean. It is queried again
 * each time a confirmation is shown, not cached.
 */
internal class CloseAccountConfirmationAction(
    private val flowType: AccountAction,
    private val viewModel: CloseAccountConfirmationViewModel,
    private val doesGoogleThinkWeHaveAnySubscription: CheckSubscriptionUseCase
) : SuspendTask {

    override suspend fun execute() {
        // Only DELETE_ACCOUNT gets delete wording; every other flow value falls through to the
        // deactivate strings.
        if (flowType == AccountAction.DELETE_ACCOUNT) {
            showDeleteConfirmation()
        } else {
            showDeactivateConfirmation()
        }
    }

    private fun showDeleteConfirmation() {
        viewModel.sendIntent(
            CloseAccountConfirmationIntent.UpdateState(
                viewState = if (doesGoogleThinkWeHaveAnySubscription()) {
                    // Subscription found: the primary button routes to subscriptions instead of
                    // closing, and the keep button is added as a second option.
                    CloseAccountConfirmationViewState(
                        title = StringMessage(StringIds.delete_account_confirmation_title),
                        body = StringMessage(StringIds.delete_account_confirmation_body_with_subscription),
                        primaryButton = createGoToSubscriptionButton(),
                        keepSubscriptionButton = createKeepSubscriptionButton()
                    )
                } else {
                    // No subscription: keepSubscriptionButton stays at its null default, so only
                    // the close button is present.
                    CloseAccountConfirmationViewState(
                        title = StringMessage(StringIds.delete_account_confirmation_title),
                        body = StringMessage(StringIds.delete_account_confirmation_body_no_subscription),
                        primaryButton = createCloseButton()
                    )
                }
            )
        )
    }

    /**
     * Mirrors showDeleteConfirmation with deactivate strings. The title is the same in both
     * branches; only the body and buttons change.
     */
    private fun showDeactivateConfirmation() {
        viewModel.sendIntent(
            CloseAccountConfirmationIntent.UpdateState(
                viewState = if (doesGoogleThinkWeHaveAnySubscription()) {
                    CloseAccountConfirmationViewState(
                        title = StringMessage(StringIds.deactivate_account_confirmation_title),
                        body = StringMessage(StringIds.deactivate_account_confirmation_body_with_subscription),
                        primaryButton = createGoToSubscriptionButton(),
                        keepSubscriptionButton = createKeepSubscriptionButton()
                    )
                } else {
                    CloseAccountConfirmationViewState(
                        title = StringMessage(StringIds.deactivate_account_confirmation_title),
                        body = StringMessage(StringIds.deactivate_account_confirmation_body_no_subscription),
                        primaryButton = createCloseButton()
                    )
                }
            )
        )
    }

    /**
     * Dismisses the screen by sending the same DismissClicked event as the keep-subscription
     * button.
     */
    private fun createCloseButton(): ButtonData {
        return ButtonData(
            text = StringMessage(StringIds.button_close),
            action = {
                viewModel.sendCommand(CloseAccountConfirmationEvent.DismissClicked)
            }
        )
    }

    /**
     * Emits GoToSubscriptionClicked when tapped. The callback captures viewModel, so it acts on
     * the view model that built this state.
     */
    private fun createGoToSubscriptionButton(): ButtonData {
        return ButtonData(
            text = StringMessage(StringIds.go_to_subscription),
            action = {
                viewModel.sendCommand(CloseAccountConfirmationEvent.GoToSubscriptionClicked)
            }
        )
    }

    /**
     * Labelled differently from the close button but sends the same DismissClicked event, so
     * receivers cannot tell the two apart.
     */
    private fun createKeepSubscriptionButton(): ButtonData {
        return ButtonData(
            text = StringMessage(StringIds.keep_my_subscription),
            action = {
                viewModel.sendCommand(CloseAccountConfirmationEvent.DismissClicked)
            }
        )
    }

}
