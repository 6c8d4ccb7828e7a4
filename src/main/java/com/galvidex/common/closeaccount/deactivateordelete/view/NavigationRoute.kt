package com.galvidex.common.closeaccount.deactivateordelete.view

import app.accounts.action.AccountAction
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

/**
 * Defines the navigation fields specific to this flow.
 *
 * @param route The path corresponding to a composable screen
 * @param arguments The list of arguments to be passed in the route
 */
sealed class NavigationRoute(
    val route: String,
    val arguments: List<NamedNavArgument> = emptyList()
) {
    object DeactivateOrDeleteAccountScreen : NavigationRoute("DeactivateOrDeleteAccountScreen")

    object DeleteAccountReasonsScreen : NavigationRoute("DeleteAccountReasonsScreen")

    object DeleteAccountScreen : NavigationRoute("DeleteAccountScreen")

    /**
     * The placeholder in the route and the argument name must match exactly, or the confirmation
     * screen cannot read the flow type.
     */
    object CloseAccountConfirmationScreen : NavigationRoute(
        "CloseAccountConfirmationScreen/{close_account_flow_type}",
        listOf(
            navArgument("close_account_flow_type") {
                type = NavType.IntType
            }
        )
    ) {
        // Fills the placeholder with flowType.value, so that value must parse as the argument's
        // declared type.
        fun createRoute(flowType: AccountAction): String =
            "CloseAccountConfirmationScreen/${flowType.value}"
    }
}
