package com.galvidex.permissions.usecases

import androidx.fragment.app.FragmentActivity
import com.galvidex.permissions.presentation.PermissionDialogPresenter
import permissiongroups.PermissionGroup
import app.ui.ext.resolveString
import app.ui.ext.resolveText
import javax.inject.Inject

/**
 * Use case for requesting permission and showing [AlertDialog]s if necessary
 *
 * @param requestPermissionShowingRationaleDialog Use case that requests the permission and shows a rationale dialog if needed.
 * @param permissionDialogPresenter Instance of [PermissionDialogPresenter] which is used for showing dialogs.
 */
internal class RequestPermissionShowingDeniedAndRationaleDialogs @Inject constructor(
    private val requestPermissionShowingRationaleDialog: RequestPermissionShowingRationaleDialog,
    private val permissionDialogPresenter: PermissionDialogPresenter
) {

    /**
     * When the caller gives no messages, the defaults are resolved from the permission group's
     * denied and rationale resources at call time. A final denial shows the settings dialog with
     * no title.
     */
    fun requestWithMessages(
        activity: FragmentActivity,
        permissionGroup: PermissionGroup,
        deniedPermissionMessage: String = activity.resolveString(permissionGroup.defaultDeniedMessage),
        rationalePermissionMessage: CharSequence = activity.baseContext.resolveText(permissionGroup.defaultRationaleMessage),
        onPermissionGranted: () -> Unit
    ) {
        // Null is passed for onRationaleDenied, so declining the rationale, or denying the retry
        // after it, shows nothing further.
        requestPermissionShowingRationaleDialog.requestWithRationale(
            activity,
            permissionGroup,
            rationalePermissionMessage,
            onPermissionGranted,
            { permissionDialogPresenter.showSettingsDialog(activity, deniedPermissionMessage) },
            null
        )
    }

    /**
     * Uses the permission group's own denied and rationale messages.
     */
    fun requestPermission(
        activity: FragmentActivity,
        permissionGroup: PermissionGroup,
        onPermissionGranted: () -> Unit
    ) = requestWithMessages(
        activity = activity,
        permissionGroup = permissionGroup,
        onPermissionGranted = onPermissionGranted
    )
}
