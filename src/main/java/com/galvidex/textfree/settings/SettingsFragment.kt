/*
 * Routes commands from the settings view model: app-specific SettingsCommand values are handled
 * here, and every other SettingsAction goes to the base fragment's handleCommand.
 */
package com.galvidex.textfree.settings

import com.galvidex.common.settings.BaseSettingsFragment
import com.galvidex.common.settings.viewmodel.SettingsAction
import events.AnalyticsEvent.SettingsRow as SettingsRowEvent

class SettingsFragment : BaseSettingsFragment() {

    override fun handleCommand(command: SettingsAction) {
        when (command) {
            is SettingsCommand -> {
                // Each SettingsCommand subclass needs a branch here; LaunchSubscriptionScreen
                // passes its product and flag through with a new SettingsRow analytics event.
                when (command) {
                    is SettingsCommand.LaunchSubscriptionScreen -> navigationHelper.openSubscriptionScreen(
                        requireActivity(),
                        command.product,
                        command.startPurchaseImmediately,
                        SettingsRowEvent()
                    )
                }
            }

            else -> super.handleCommand(command)
        }
    }
}
