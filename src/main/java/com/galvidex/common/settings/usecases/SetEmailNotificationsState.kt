/*
 * Applies the user's email notification choice in three steps, run in order. It saves the choice
 * in account settings, sends it through ProfileUpdater, then logs it as a Braze attribute. If an
 * earlier step throws, the later steps do not run.
 */
package com.galvidex.common.settings.usecases

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.textfree.call.util.ProfileUpdater

import javax.inject.Inject

import com.galvidex.textfree.call.analytics.constants.AnalyticsConstants

import account.api.AccountSettingsRepository

class SetEmailNotificationsState @Inject constructor(
    private val profileUpdater: ProfileUpdater,
    private val analytics: Analytics,
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
) {

    suspend operator fun invoke(allowNotifications: Boolean) {
        // The saved settings are a copy of getDefaultSettings with only the email flag changed.
        accountNotificationSettingsRepository.getDefaultSettings()
            .copy(emailNotificationsEnabled = allowNotifications)
            .also { accountNotificationSettingsRepository.saveSettings(it) }
        profileUpdater.update(
            setOf(
                RequestField.AllowEmailNotifications(allowNotifications),
                RequestField.AllowEmailUpdates(allowNotifications),
            )
        )
        analytics.attributes().into(Braze)
            .param(AnalyticsConstants.Attributes.EMAIL_NOTIFICATIONS, allowNotifications)
            .log()
    }
}
