/*
 * Gates the tone picker behind two permission steps: a storage step, skipped when the SDK checker
 * reports an exemption, and a contacts step for ringtones only. Each request carries a callback
 * that continues to the next step once granted, so ChooseTone is always the last command sent.
 */
package com.galvidex.common.settings.action

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsAction
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.base.util.SdkChecker

/**
 * Asks for the storage and, for ringtones, contacts permission groups where needed
 * before letting the user choose a tone.
 */
class ToneTypeAction(
    private val toneType: RingtoneSelection.ToneType,
    private val permissionChecker: PermissionChecker,
    private val viewModel: BaseSettingsViewModel,
    private val sdkChecker: SdkChecker,
) : SuspendTask {

    override suspend fun execute() {
        when {
            // The storage request is sent only when the device is not exempt and hasNoneGranted
            // returns false for the storage group; in every other case the flow goes straight to
            // selectTone.
            !sdkChecker.isStoragePermissionExempt() &&
                !permissionChecker.hasNoneGranted("android.permission-group.STORAGE") -> {
                viewModel.sendCommand(SettingsAction.RequestStoragePermission(onGranted = { selectTone() }))
            }

            else -> {
                selectTone()
            }
        }
    }

    private fun selectTone() {
        when {
            // Tone types other than RINGTONE skip the contacts step entirely; a ringtone sends
            // RequestContactsPermission only when hasNoneGranted returns false for the contacts
            // group, and otherwise goes straight to ChooseTone.
            toneType == RingtoneSelection.ToneType.RINGTONE &&
                !permissionChecker.hasNoneGranted("android.permission-group.CONTACTS") -> {
                viewModel.sendCommand(
                    SettingsAction.RequestContactsPermission(onGranted = {
                        viewModel.sendCommand(
                            SettingsAction.ChooseTone(toneType)
                        )
                    })
                )
            }

            else -> {
                viewModel.sendCommand(SettingsAction.ChooseTone(toneType))
            }
        }
    }
}
