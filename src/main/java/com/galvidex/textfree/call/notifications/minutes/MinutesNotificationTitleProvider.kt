/*
 * Builds a notification title that states the voice balance in whole minutes, using the singular
 * string for exactly one minute and the plural string otherwise.
 */
package com.galvidex.textfree.call.notifications.minutes

import resources.SettingsFragmentProvider
import app.ui.StringProvider
import toothpick.InjectConstructor
import voicebalance.VoiceBalanceCoordinator

@InjectConstructor
class MinutesNotificationTitleProvider(
    private val voiceBalanceRepository: VoiceBalanceCoordinator,
    private val stringProvider: StringProvider,
) {
    fun getTitle(): String {
        // The balance is kept in seconds
        val minutesBalanceInMins = voiceBalanceRepository.getBalanceInSeconds() / 60
        return if (minutesBalanceInMins == 1L)
            stringProvider.format(
                SettingsFragmentProvider.success_just_got_one_minute,
                minutesBalanceInMins,
            )
        else
            stringProvider.format(
                SettingsFragmentProvider.success_just_got_more_minutes,
                minutesBalanceInMins,
            )
    }
}
