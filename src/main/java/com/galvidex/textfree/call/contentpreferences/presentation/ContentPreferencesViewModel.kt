/*
 * Holds the on/off state of content notifications for the preferences screen. Initialization reads
 * the default account settings and publishes their contentPreferencesEnabled flag. A toggle saves
 * the changed settings through the repository, publishes the new value, then sends it to the
 * profile through ProfileUpdater. Both run on viewModelScope, so their work is cancelled when the
 * view model is cleared.
 */
package com.galvidex.textfree.call.contentpreferences.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import account.api.AccountSettingsRepository
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.textfree.call.util.ProfileUpdater
import kotlinx.coroutines.launch
import javax.inject.Inject

class ContentPreferencesViewModel @Inject constructor(
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val profileUpdater: ProfileUpdater
) : ViewModel() {

    /**
     * Holds no value until the first load or toggle completes, so observers get nothing before
     * then.
     */
    private val _contentNotificationsState = MutableLiveData<Boolean>()
    val contentNotificationsState: LiveData<Boolean>
        get() = _contentNotificationsState

    fun onContentPreferencesInitialized() {
        // Map the account settings object to the UI content preferences data model.
        viewModelScope.launch {
            val contentPreferencesSettings = accountNotificationSettingsRepository.getDefaultSettings()
            _contentNotificationsState.value = contentPreferencesSettings.contentPreferencesEnabled
        }
    }

    fun onToggleContentNotifications(isChecked: Boolean) {
        viewModelScope.launch {
            val accountSettings = accountNotificationSettingsRepository.getDefaultSettings()
            val updatedAccountSettings = accountSettings.copy(contentPreferencesEnabled = isChecked)
            // Saving comes first, so if saveSettings throws, the state is not published and the
            // profile update is not sent.
            accountNotificationSettingsRepository.saveSettings(updatedAccountSettings)
            _contentNotificationsState.value = isChecked
            val updatePreferencesSettingField = RequestField.CustomPreferences(isChecked)
            profileUpdater.update(setOf(updatePreferencesSettingField))
        }
    }
}
