/*
 * Builds the general settings section from the account's default settings, which are read once per
 * load. It adds the email notification, message preview, content notification and help rows in
 * that order, and passes no title to SettingsSection.
 */
package com.galvidex.textfree.settings.usecase

import account.api.AccountSettingsRepository
import com.galvidex.base.util.SuspendDataSource
import com.galvidex.common.settings.GetSettingsViewItemsHelper
import com.galvidex.common.settings.SettingsItem
import com.galvidex.common.settings.SettingsRow
import com.galvidex.common.settings.SettingsSection
import javax.inject.Inject

class GetGeneralSectionSettings @Inject constructor(
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val getSettingsViewItemsHelper: GetSettingsViewItemsHelper
) :
    SuspendDataSource<SettingsSection> {

    override suspend fun load(): SettingsSection {
        // One read feeds all three settings rows, so they reflect the same snapshot of the account
        // settings.
        val accountSettings = accountNotificationSettingsRepository.getDefaultSettings()
        val list = mutableListOf<SettingsItem>()
        list.add(SettingsRow.EmailNotificationsRow(accountSettings.emailNotificationsEnabled))
        list.add(SettingsRow.ShowMessagePreviewRow((accountSettings.notificationsMessagePreviewEnabled)))
        // The two rows above take the raw booleans. This row instead takes an on/off string
        // resource chosen from the flag.
        list.add(SettingsRow.ContentNotificationsRow(
            getSettingsViewItemsHelper.getOnOffStringRes(toggle = accountSettings.contentPreferencesEnabled)))
        // The help row carries no state and is always added last.
        list.add(SettingsRow.GetHelpRow)
        return SettingsSection(items = list)
    }
}
