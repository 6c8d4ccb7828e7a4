/*
 * Builds and shows two permission alert dialogs through DialogHelper's fluent builder and attaches
 * each to the given activity's support fragment manager. One dialog sends the user to the app's
 * system settings page. The other asks for a permission and hands the user's choice back through
 * the caller's callbacks.
 */
package com.galvidex.permissions.presentation

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.dialog.OnButtonClickListener
import com.galvidex.permissions.Constants
import com.galvidex.utilities.navigation.NativeSettingsNavigator
import javax.inject.Inject

/**
 * Presenter class used for showing permission-related [AlertDialog]s.
 */
internal class PermissionDialogPresenter @Inject constructor(
    private val nativeSettingsNavigator: NativeSettingsNavigator,
    private val dialogHelper: DialogHelper
) {

    /**
     * A null title is passed straight to setTitle, so callers that omit it get a dialog with only
     * a message.
     */
    fun showSettingsDialog(activity: FragmentActivity, message: String, title: String? = null) {
        dialogHelper.createAlertDialog()
            .setMessage(message)
            .setTitle(title)
            .setNeutralButton(Constants.settings, object : OnButtonClickListener {
                override fun onClick(dialog: DialogInterface) {
                    // Only the settings button has a listener; the "not now" button is added
                    // without one and does nothing beyond what DialogHelper gives a plain button.
                    nativeSettingsNavigator.openAppSettings()
                }
            })
            .setNegativeButton(Constants.button_not_now)
            .showIn(activity.supportFragmentManager)
    }

    fun showPermissionDialog(
        activity: FragmentActivity,
        message: CharSequence,
        onPositiveButtonClicked: () -> Unit,
        onCancelClicked: (() -> Unit)?
    ) {
        dialogHelper.createAlertDialog()
            .setMessage(message)
            .setNeutralButton(Constants.allow, object : OnButtonClickListener {
                override fun onClick(dialog: DialogInterface) {
                    // This callback is expected to start the actual permission request; no dismiss
                    // call is made here.
                    onPositiveButtonClicked()
                }
            })
            .setPositiveButton(Constants.button_not_now, object : OnButtonClickListener {
                override fun onClick(dialog: DialogInterface) {
                    // With a null onCancelClicked, the button only dismisses the dialog.
                    onCancelClicked?.invoke()
                    dialog.dismiss()
                }
            })
            .showIn(activity.supportFragmentManager)
    }
}
