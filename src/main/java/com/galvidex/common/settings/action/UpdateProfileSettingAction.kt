package com.galvidex.common.settings.action

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsAction
import com.galvidex.textfree.call.util.ProfileUpdater

/**
 * Updates a profile-related setting and syncs the change with the backend.
 * Optionally sends a [SettingsAction.ManageItems] command if [viewManageSettings] is true.
 */
class UpdateProfileSettingAction(
    private val setToOn: Boolean,
    private val viewManageSettings: Boolean,
    private val profile: UserProfile,
    private val profileUpdater: ProfileUpdater,
    private val viewModel: BaseSettingsViewModel,
) : SuspendTask {

    override suspend fun execute() {
        // The local profile changes before the backend call, so it stays changed even if the
        // update call throws.
        profile.setAutoReplyForCalls(setToOn)
        profileUpdater.update(setOf(RequestField.AutoReplyForCalls(setToOn)))
        if (viewManageSettings) {
            // Sent only after both writes, and only when viewManageSettings is true.
            viewModel.sendCommand(SettingsAction.ManageItems(1))
        }
    }
}
