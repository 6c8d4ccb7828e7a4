/*
 * Opens the default-ringtone picker from settings, going through a storage-permission request
 * first when the checks call for it. Both paths end with the same ChooseTone(RINGTONE) command
 * sent through the view model.
 */
package com.galvidex.textfree.settings.action

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsAction
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.base.util.SdkChecker

/**
 * Action for handling the default ringtone selection.
 */
class RingtoneSettingsAction(
    private val permissionChecker: PermissionChecker,
    private val viewModel: BaseSettingsViewModel,
    private val sdkChecker: SdkChecker,
) : SuspendTask {

    override suspend fun execute() {
        // The picker is requested straight away when the SDK check reports an exemption or
        // hasNoneGranted returns true for the storage permission group.
        if (sdkChecker.isStoragePermissionExempt() || permissionChecker.hasNoneGranted("android.permission-group.STORAGE")) {
            viewModel.sendCommand(SettingsAction.ChooseTone(RingtoneSelection.ToneType.RINGTONE))
        } else {
            // The lambda given to RequestStoragePermission resends ChooseTone, so the picker
            // follows the permission request.
            viewModel.sendCommand(SettingsAction.RequestStoragePermission {
                viewModel.sendCommand(SettingsAction.ChooseTone(RingtoneSelection.ToneType.RINGTONE))
            })
        }
    }
}
