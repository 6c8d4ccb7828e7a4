package com.galvidex.base.permissions

import androidx.fragment.app.FragmentActivity
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.permissions.Constants
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.PermissionRequester
import com.galvidex.permissions.usecases.PermissionGroupProvider
import com.galvidex.utilities.navigation.NativeSettingsNavigator
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Requests the storage permission for the screens that attach, save or play media, and shows the
 * dialogs that send the user to the app's settings once a permission is permanently denied.
 */
@Singleton
class PermissionHelper @Inject constructor(
    private val nativeSettingsNavigator: NativeSettingsNavigator,
    private val permissionRequester: PermissionRequester,
    private val permissionChecker: PermissionChecker,
    private val permissionGroupProvider: PermissionGroupProvider,
    private val dialogHelper: DialogHelper
) {

    /**
     * Runs [onPermissionGranted] at once when storage is granted; when it is permanently denied,
     * shows the settings dialog with [dialogString]; otherwise asks for it and runs
     * [onPermissionGranted] once granted. The given checker and requester are used, not the
     * injected ones.
     */
    fun requestStoragePermission(
        dialogString: String,
        activity: FragmentActivity,
        permissionChecker: PermissionChecker,
        permissionRequester: PermissionRequester,
        onPermissionGranted: () -> Unit
    ) {
        if (permissionChecker.isGranted(STORAGE)) {
            onPermissionGranted()
        } else if (permissionChecker.isPermanentlyDenied(STORAGE)) {
            // The system prompt is no longer shown, so the user is offered the app settings.
            showSettingsDialog(activity, dialogString)
        } else {
            val requiredPermissions = permissionGroupProvider.getPermissionsForGroups(STORAGE)
            permissionRequester.requestPermissions(activity, requiredPermissions) {
                setGrantedCallback { onPermissionGranted() }
            }
        }
    }

    /**
     * The storage request of [requestStoragePermission], under the name the composer uses.
     */
    fun requestPermission(
        explanationMessage: String,
        fragmentActivity: FragmentActivity,
        permissionChecker: PermissionChecker,
        permissionRequester: PermissionRequester,
        onPermissionGranted: () -> Unit
    ) = requestStoragePermission(explanationMessage, fragmentActivity, permissionChecker, permissionRequester, onPermissionGranted)

    /**
     * The storage request of [requestStoragePermission], under the name the attach sheet uses.
     */
    fun b(
        explanationMessage: String,
        fragmentActivity: FragmentActivity,
        permissionChecker: PermissionChecker,
        permissionRequester: PermissionRequester,
        onPermissionGranted: () -> Unit
    ) = requestStoragePermission(explanationMessage, fragmentActivity, permissionChecker, permissionRequester, onPermissionGranted)

    /**
     * Tells the user that a permission was permanently denied and offers the app's settings.
     */
    fun showPermissionDeniedDialog(activity: FragmentActivity?, message: String) = showSettingsDialog(activity, message)

    /**
     * Same dialog as [showPermissionDeniedDialog].
     */
    fun showDialog(activity: FragmentActivity?, message: String) = showSettingsDialog(activity, message)

    /**
     * Shows [message] (and [title], when given) with a button that opens this app's system
     * settings page and a "not now" button that only closes the dialog. Without an activity
     * nothing is shown.
     */
    fun showSettingsDialog(activity: FragmentActivity?, message: String, title: String? = null) {
        if (activity == null) {
            return
        }
        dialogHelper.createAlertDialog()
            .setMessage(message)
            .setTitle(title)
            .setNeutralButtonAction(Constants.settings) { nativeSettingsNavigator.openAppSettings() }
            .setNegativeButton(Constants.button_not_now)
            .showIn(activity.supportFragmentManager)
    }

    private companion object {
        const val STORAGE = "android.permission-group.STORAGE"
    }
}
