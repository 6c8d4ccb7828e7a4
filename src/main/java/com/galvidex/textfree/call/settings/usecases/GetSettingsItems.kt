/*
 * Builds the ordered list of settings rows. The subscription and minutes rows appear only when
 * their visibility checkers allow them, and the other three rows are always included.
 */
package com.galvidex.textfree.call.settings.usecases

import javax.inject.Inject
import minutes.MinutesVisibilityChecker
import settingsitems.SettingsListItem
import subscription.SubscriptionVisibilityChecker

/** Returns list of [SettingsListItem]s for a Settings ViewModel to emit. */
class GetSettingsItems @Inject constructor(
    private val subscriptionVisibilityChecker: SubscriptionVisibilityChecker,
    private val minutesVisibilityChecker: MinutesVisibilityChecker,
) {

    /** @return settings elements wrapped into [SettingsListItem]. */
    fun getItems(): List<SettingsListItem> {
        val items = ArrayList<SettingsListItem>()

        if (subscriptionVisibilityChecker.shouldShowSubscription()) {
            items.add(SettingsListItem.Subscription)
        }
        // Always added, so the list holds between three and five items.
        items.add(SettingsListItem.SubscriptionState)
        if (minutesVisibilityChecker.shouldShowMinutes()) {
            items.add(SettingsListItem.Minutes)
        }

        items.add(SettingsListItem.CallNotifications)
        items.add(SettingsListItem.ContentPreferences)

        return items
    }
}
