package com.galvidex.textfree.settings

import com.galvidex.common.settings.viewmodel.SettingsAction
import com.galvidex.textfree.call.billing.product.SubscriptionProduct

/**
 * Represents actions that can be sent to the Settings Screen.
 */
sealed class SettingsCommand : SettingsAction() {

    /**
     * Launches the requested [product] subscription screen.
     */
    data class LaunchSubscriptionScreen(
        val product: SubscriptionProduct,
        val startPurchaseImmediately: Boolean = false
    ) : SettingsCommand()
}
