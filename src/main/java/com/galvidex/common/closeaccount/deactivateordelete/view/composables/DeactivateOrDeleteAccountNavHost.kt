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

import com.galvidex.common.closeaccount.confirmation.view.composables.renderScreen
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationEvent
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationViewModel
import com.galvidex.common.closeaccount.deactivateordelete.view.CloseAccountActions
import com.galvidex.common.closeaccount.deactivateordelete.view.NavigationRoute
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountViewModel
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteCommand
import com.galvidex.common.closeaccount.deleteaccount.view.composables.deleteAccountScreen
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountCommand
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel
import com.galvidex.common.closeaccount.reasons.view.composables.DeleteAccountReasonsScreen
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsEffect
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsViewModel

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Hosts the close-account flow. Callers may pass their own NavHostController, otherwise one is
 * remembered here. The view models are supplied from outside and shared by their destinations.
 */
@Composable
fun DeactivateOrDeleteAccountNavHost(
    navController: NavHostController = rememberNavController(),
    legacyNavigation: CloseAccountActions,
    deactivateOrDeleteAccountViewModel: DeactivateOrDeleteAccountViewModel,
    deleteAccountReasonsViewModel: DeleteAccountReasonsViewModel,
    deleteAccountViewModel: DeleteAccountViewModel,
    closeAccountConfirmationViewModel: CloseAccountConfirmationViewModel
) {
    NavHost(
        navController = navController,
        startDestination = NavigationRoute.DeactivateOrDeleteAccountScreen.instance.route
    ) {
        composable(NavigationRoute.DeactivateOrDeleteAccountScreen.instance.route) {
            val state by deactivateOrDeleteAccountViewModel.stateFlow.collectAsState()
            DeactivateOrDeleteAccountScreen(
                screenState = state,
                onClick = { deactivateOrDeleteAccountViewModel.sendIntent(it) },
                onCommand = { handleDeactivateOrDelete(it, navController, legacyNavigation) }
            )
            // The constant key starts this collector once per visit to the destination. It is
            // cancelled when the destination leaves composition and restarted on return, so
            // commands are only handled while this screen is shown.
            LaunchedEffect("deactivateOrDeleteAccountCommands") {
                // Commands can arrive through this flow as well as through onCommand above. Both
                // paths go through the same handler so the navigation stays the same either way.
                deactivateOrDeleteAccountViewModel.commands.onEach { event ->
                    event.consume { command -> handleDeactivateOrDelete(command, navController, legacyNavigation) }
                }.launchIn(this)
            }
        }

        composable(NavigationRoute.DeleteAccountReasonsScreen.instance.route) {
            val state by deleteAccountReasonsViewModel.stateFlow.collectAsState()
            DeleteAccountReasonsScreen(
                screenState = state,
                onIntent = { deleteAccountReasonsViewModel.sendIntent(it) },
                onEffect = { handleDeleteReasons(it, navController) }
            )

            LaunchedEffect("deleteAccountReasonsCommands") {
                deleteAccountReasonsViewModel.commands.onEach { event ->
                    event.consume { effect -> handleDeleteReasons(effect, navController) }
                }.launchIn(this)
            }
        }

        composable(NavigationRoute.DeleteAccountScreen.instance.route) {
            val state by deleteAccountViewModel.stateFlow.collectAsState()
            deleteAccountScreen(
                screenState = state,
                onIntent = { deleteAccountViewModel.sendIntent(it) },
                onCommand = { handleDeleteAccount(it, navController) }
            )

            LaunchedEffect("deleteAccountCommands") {
                deleteAccountViewModel.commands.onEach { event ->
                    event.consume { command -> handleDeleteAccount(command, navController) }
                }.launchIn(this)
            }
        }

        // Brings route and arguments from the confirmation route into scope, so the destination is
        // registered with its typed argument.
        with(NavigationRoute.CloseAccountConfirmationScreen.instance) {
            composable(route, arguments) { backStackEntry ->
                val closeAccountCategory =
                    AccountAction.fromValue(backStackEntry.arguments?.getInt("close_account_flow_type"))
                val state by closeAccountConfirmationViewModel.stateFlow.collectAsState()
                renderScreen(
                    closeAccountCategory = closeAccountCategory,
                    screenState = state,
                    onClick = { closeAccountConfirmationViewModel.sendIntent(it) },
                    onEvent = { handleCloseAccountConfirmation(it, legacyNavigation) }
                )

                LaunchedEffect("closeAccountConfirmationCommands") {
                    closeAccountConfirmationViewModel.commands.onEach { event ->
                        event.consume { command -> handleCloseAccountConfirmation(command, legacyNavigation) }
                    }.launchIn(this)
                }
            }
        }
    }
}

private fun handleDeactivateOrDelete(
    command: DeactivateOrDeleteCommand,
    navController: NavHostController,
    legacyNavigation: CloseAccountActions,
) {
    when (command) {
        // Dismiss and Subscription leave this NavHost through legacyNavigation rather than
        // navController.
        DeactivateOrDeleteCommand.Dismiss -> legacyNavigation.dismiss()

        DeactivateOrDeleteCommand.Subscription -> legacyNavigation.openSubscription()

        // Deactivation skips the reasons and delete screens and goes straight to confirmation,
        // tagged DEACTIVATE_ACCOUNT.
        DeactivateOrDeleteCommand.DeactivateAccount ->
            navController.navigate(
                NavigationRoute.CloseAccountConfirmationScreen.instance.createRoute(AccountAction.DEACTIVATE_ACCOUNT)
            )

        // Deletion runs reasons, then the delete screen, then confirmation tagged DELETE_ACCOUNT.
        DeactivateOrDeleteCommand.DeleteAccount ->
            navController.navigate(NavigationRoute.DeleteAccountReasonsScreen.instance.route)
    }
}

private fun handleDeleteReasons(
    effect: DeleteAccountReasonsEffect,
    navController: NavHostController
) {
    // Dismiss pops back to the previous destination in this graph, which is the
    // deactivate-or-delete screen when reached through DeleteAccount.
    when (effect) {
        is DeleteAccountReasonsEffect.Dismiss -> navController.popBackStack()
        is DeleteAccountReasonsEffect.Completed ->
            navController.navigate(NavigationRoute.DeleteAccountScreen.instance.route)
    }
}

private fun handleDeleteAccount(
    command: DeleteAccountCommand,
    navController: NavHostController
) {
    when (command) {
        is DeleteAccountCommand.Back -> navController.popBackStack()
        is DeleteAccountCommand.Confirm ->
            navController.navigate(
                NavigationRoute.CloseAccountConfirmationScreen.instance.createRoute(AccountAction.DELETE_ACCOUNT)
            )
    }
}

private fun handleCloseAccountConfirmation(
    event: CloseAccountConfirmationEvent,
    legacyNavigation: CloseAccountActions
) {
    when (event) {
        // Both confirmation outcomes leave the graph through legacyNavigation, using the
        // confirmation-specific variants.
        CloseAccountConfirmationEvent.DismissClicked -> legacyNavigation.dismissConfirmation()
        CloseAccountConfirmationEvent.GoToSubscriptionClicked -> legacyNavigation.openSubscriptionFromConfirmation()
    }
}
