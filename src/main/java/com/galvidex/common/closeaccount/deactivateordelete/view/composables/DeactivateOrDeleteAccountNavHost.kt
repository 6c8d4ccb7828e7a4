/*
 * Wires the close-account flow into one Compose navigation graph of four screens: choosing between
 * deactivating and deleting, delete reasons, delete account, and a confirmation screen that takes
 * an account action as its argument. Each destination collects its view model's state, sends user
 * intents back to that view model, and routes commands to a private handler. Commands arrive
 * either from the screen's onCommand callback or from the view model's commands flow, and both
 * paths use the same handler. Each handler either moves within the graph through navController or
 * leaves it through CloseAccountActions. Deactivation goes straight to confirmation, while
 * deletion first passes through the reasons and delete screens.
 */
package com.galvidex.common.closeaccount.deactivateordelete.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import app.accounts.action.AccountAction

import com.galvidex.common.closeaccount.confirmation.view.composables.CloseAccountConfirmationScreen
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationEvent
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationViewModel
import com.galvidex.common.closeaccount.deactivateordelete.view.CloseAccountActions
import com.galvidex.common.closeaccount.deactivateordelete.view.NavigationRoute
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountViewModel
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteCommand
import com.galvidex.common.closeaccount.deleteaccount.view.composables.DeleteAccountScreen
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountCommand
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel
import com.galvidex.common.closeaccount.reasons.view.composables.DeleteAccountReasonsScreen
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsEffect
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsViewModel

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The view models are passed in rather than created inside each destination, so revisiting a
 * destination reuses the same instance and the state it already holds.
 */
@Composable
fun DeactivateOrDeleteAccountNavHost(
    navController: NavHostController = rememberNavController(),
    actions: CloseAccountActions,
    deactivateOrDeleteAccountViewModel: DeactivateOrDeleteAccountViewModel,
    deleteAccountReasonsViewModel: DeleteAccountReasonsViewModel,
    deleteAccountViewModel: DeleteAccountViewModel,
    closeAccountConfirmationViewModel: CloseAccountConfirmationViewModel
) {
    NavHost(
        navController = navController,
        startDestination = NavigationRoute.DeactivateOrDeleteAccountScreen.route
    ) {
        composable(NavigationRoute.DeactivateOrDeleteAccountScreen.route) {
            val state by deactivateOrDeleteAccountViewModel.stateFlow.collectAsState()
            DeactivateOrDeleteAccountScreen(
                viewState = state,
                onIntent = { deactivateOrDeleteAccountViewModel.sendIntent(it) },
                onCommand = { handleDeactivateOrDelete(it, navController, actions) }
            )
            // The constant key starts the collector once when this destination enters composition,
            // and it is cancelled when the destination leaves. View-model commands then reach the
            // same handler as the screen callback above.
            LaunchedEffect("deactivateOrDeleteAccountCommands") {
                deactivateOrDeleteAccountViewModel.commands.onEach { event ->
                    event.consume { command -> handleDeactivateOrDelete(command, navController, actions) }
                }.launchIn(this)
            }
        }

        composable(NavigationRoute.DeleteAccountReasonsScreen.route) {
            val state by deleteAccountReasonsViewModel.stateFlow.collectAsState()
            DeleteAccountReasonsScreen(
                viewState = state,
                onIntent = { deleteAccountReasonsViewModel.sendIntent(it) },
                onCommand = { handleDeleteReasons(it, navController) }
            )

            LaunchedEffect("deleteAccountReasonsCommands") {
                deleteAccountReasonsViewModel.commands.onEach { event ->
                    event.consume { effect -> handleDeleteReasons(effect, navController) }
                }.launchIn(this)
            }
        }

        composable(NavigationRoute.DeleteAccountScreen.route) {
            val state by deleteAccountViewModel.stateFlow.collectAsState()
            DeleteAccountScreen(
                viewState = state,
                onIntent = { deleteAccountViewModel.sendIntent(it) },
                onCommand = { handleDeleteAccount(it, navController) }
            )

            LaunchedEffect("deleteAccountCommands") {
                deleteAccountViewModel.commands.onEach { event ->
                    event.consume { command -> handleDeleteAccount(command, navController) }
                }.launchIn(this)
            }
        }

        // with exposes the confirmation route's own route and arguments, so the template
        // registered here matches what createRoute builds in the handlers below.
        with(NavigationRoute.CloseAccountConfirmationScreen) {
            composable(route, arguments) { backStackEntry ->
                val closeAccountCategory =
                    AccountAction.fromValue(backStackEntry.arguments?.getInt("close_account_flow_type"))
                // Both flow types share one confirmation view model, so only flowType tells the
                // screen whether the account is being deactivated or deleted.
                val state by closeAccountConfirmationViewModel.stateFlow.collectAsState()
                CloseAccountConfirmationScreen(
                    flowType = closeAccountCategory,
                    viewState = state,
                    onIntent = { closeAccountConfirmationViewModel.sendIntent(it) },
                    onCommand = { handleCloseAccountConfirmation(it, actions) }
                )

                LaunchedEffect("closeAccountConfirmationCommands") {
                    closeAccountConfirmationViewModel.commands.onEach { event ->
                        event.consume { command -> handleCloseAccountConfirmation(command, actions) }
                    }.launchIn(this)
                }
            }
        }
    }
}

/**
 * Maps the first screen's commands. Only the two choices that continue the flow stay inside this
 * graph.
 */
private fun handleDeactivateOrDelete(
    command: DeactivateOrDeleteCommand,
    navController: NavHostController,
    actions: CloseAccountActions,
) {
    when (command) {
        // Back and LearnMore leave this NavHost through the activity's actions rather than
        // navController.
        DeactivateOrDeleteCommand.Back -> actions.goBack()

        DeactivateOrDeleteCommand.LearnMore -> actions.openLearnMore()

        // Deactivation skips the reasons and delete screens. createRoute embeds DEACTIVATE_ACCOUNT
        // in the route, and the confirmation destination reads it back as close_account_flow_type.
        DeactivateOrDeleteCommand.DeactivateAccount ->
            navController.navigate(
                NavigationRoute.CloseAccountConfirmationScreen.createRoute(AccountAction.DEACTIVATE_ACCOUNT)
            )

        // Deletion pushes the reasons screen on top of this one, so popping from the reasons
        // screen returns here.
        DeactivateOrDeleteCommand.DeleteAccount ->
            navController.navigate(NavigationRoute.DeleteAccountReasonsScreen.route)
    }
}

private fun handleDeleteReasons(
    effect: DeleteAccountReasonsEffect,
    navController: NavHostController
) {
    // Dismiss pops the reasons entry and returns to the deactivate-or-delete screen. Completed
    // pushes the delete screen, which leaves reasons on the back stack beneath it.
    when (effect) {
        is DeleteAccountReasonsEffect.Dismiss -> navController.popBackStack()
        is DeleteAccountReasonsEffect.Completed ->
            navController.navigate(NavigationRoute.DeleteAccountScreen.route)
    }
}

private fun handleDeleteAccount(
    command: DeleteAccountCommand,
    navController: NavHostController
) {
    // NavigateBack pops back to the reasons screen. Confirm pushes the confirmation screen with
    // DELETE_ACCOUNT, so the back stack is the first screen, then reasons, then delete, then
    // confirmation.
    when (command) {
        is DeleteAccountCommand.NavigateBack -> navController.popBackStack()
        is DeleteAccountCommand.Confirm ->
            navController.navigate(
                NavigationRoute.CloseAccountConfirmationScreen.createRoute(AccountAction.DELETE_ACCOUNT)
            )
    }
}

/**
 * Takes no navController because confirmation is the last step, and neither of its events
 * navigates inside this graph.
 */
private fun handleCloseAccountConfirmation(
    event: CloseAccountConfirmationEvent,
    actions: CloseAccountActions
) {
    when (event) {
        // Both confirmation outcomes leave the graph through the activity's actions: the account
        // is closed, so dismissing goes back to the welcome screen.
        CloseAccountConfirmationEvent.DismissClicked -> actions.startWelcome()
        // Like dismissing, this hands control to the activity's actions instead of popping back
        // through the deletion screens.
        CloseAccountConfirmationEvent.GoToSubscriptionClicked -> actions.openSubscriptions()
    }
}
