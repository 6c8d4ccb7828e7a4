/*
 * Defines the closed set of one-off screen commands: dialogs, toasts, camera launch, focus
 * changes, dismissal and back navigation.
 */
package com.galvidex.textfree.call.myaccount

import com.galvidex.base.util.StringMessage

sealed class MyAccountAction {

    /**
     * The dialog title is optional and defaults to none.
     */
    data class ShowDialog(val message: StringMessage, val title: StringMessage? = null) :
        MyAccountAction()

    data class ShowToast(val message: StringMessage) : MyAccountAction()

    data class LaunchCameraCommand(val cameraImagePath: String) : MyAccountAction()

    data class SetFocus(val focus: AccountField) : MyAccountAction()

    object ClearFocus : MyAccountAction()

    object Dismiss : MyAccountAction()
    object NavigateBack : MyAccountAction()

}
