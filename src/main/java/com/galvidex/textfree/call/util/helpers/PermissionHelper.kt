package com.galvidex.textfree.call.util.helpers

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.galvidex.common.app.permissions.PingerPermissionGroupProvider
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.PermissionRequester
import com.galvidex.textfree.R
import com.galvidex.utilities.navigation.NativeSettingsNavigator
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Helpers to check and request app permissions.
 */
@Singleton
class PermissionHelper @Inject constructor(
    private val nativeSettingsNavigator: NativeSettingsNavigator,
    private val permissionRequester: PermissionRequester,
    private val permissionChecker: PermissionChecker,
    private val permissionGroupProvider: PingerPermissionGroupProvider
) {

    /**
     * Requests the storage permission, or shows a settings dialog with the given message
     *
     * @param dialogString The dialog message to be shown
     * @param activity The activity to be used
     * @param permissionChecker Interface used to check the permission state
     * @param permissionRequester Interface used to perform the request
     * @param onPermissionGranted Operation invoked in the case of the permission getting granted
     */
    fun requestStoragePermission(
        dialogString: String,
        activity: FragmentActivity,
        permissionChecker: PermissionChecker,
        permissionRequester: PermissionRequester,
        onPermissionGranted: () -> Unit
    ) {
        // Uses the passed-in checker and requester, not the injected fields of the same names;
        // only the group provider comes from the field. Granted is checked first so the callback
        // runs without any prompt.
        if (permissionChecker.isGranted("android.permission-group.STORAGE")) {
            onPermissionGranted()
        } else if (permissionChecker.isPermanentlyDenied("android.permission-group.STORAGE")) {
            // Once permanently denied, the system prompt is no longer shown, so the user is
            // offered the app settings instead.
            showSettingsDialog(activity, dialogString)
        } else {
            val requiredPermissions = permissionGroupProvider.getPermissionsForGroups("android.permission-group.STORAGE")

            // onPermissionGranted runs only from the granted branch; a denial invokes nothing
            // further here.
            permissionRequester.requestPermissions(activity, requiredPermissions) {
                setGrantedCallback {
                    onPermissionGranted()
                }
                setDeniedCallback { rejections ->
                    rejections
                }
            }
        }
    }

    /** [requestStoragePermission] under the name the composer calls. */
    fun requestPermission(
        dialogString: String,
        activity: FragmentActivity,
        permissionChecker: PermissionChecker,
        permissionRequester: PermissionRequester,
        onPermissionGranted: () -> Unit
    ) = requestStoragePermission(dialogString, activity, permissionChecker, permissionRequester, onPermissionGranted)

    /** [showSettingsDialog] for screens whose activity may be gone; then nothing is shown. */
    fun showPermissionDeniedDialog(activity: FragmentActivity?, message: String) {
        activity?.let { showSettingsDialog(it, message) }
    }

    /** Same as [showPermissionDeniedDialog]. */
    fun showDialog(activity: FragmentActivity?, message: String) = showPermissionDeniedDialog(activity, message)

    /**
     * Shows an AlertDialog with the given message and a button to redirect the user to the settings page
     * @param activity The activity that will show the dialog
     * @param message The message to be shown
     * @param title The dialog's title, when given
     */
    @JvmOverloads
    fun showSettingsDialog(
        activity: FragmentActivity,
        message: String,
        title: String? = null
    ) {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setMessage(message)
        title?.let { alertDialog.setTitle(it) }
        alertDialog.setPositiveButton(activity.getString(R.string.settings)) { _, _ ->
            openAppSettings()
        }
        alertDialog.setNegativeButton(activity.getString(R.string.button_not_now)) { _, _ -> onNotNowClicked() }
        val dialog = alertDialog.create()
        dialog.show()
        // The dialog's buttons exist only after show(), and getButton returns null before that, so
        // the colors are applied afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(activity, R.color.primary_color))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(activity, R.color.primary_color))
    }

    private fun openAppSettings() {
        nativeSettingsNavigator.openAppSettings()
    }

    private fun onNotNowClicked() {
        // Do nothing.
    }
}
