/*
 * Sealed set of dialog states: no dialog, an error message, loading-dialog visibility with
 * cancelability, or a network error built from NetworkErrorAlertFactory information.
 */
package ui.dialogstate

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.util.dialog.NetworkErrorAlertFactory

sealed class DialogState {

    object NoDialog : DialogState()

    data class ShowError(val errorMessage: StringMessage) : DialogState()

    data class SetLoadingDialogVisibility(val isVisible: Boolean, val cancelable: Boolean) : DialogState()

    data class ShowIOError(val networkErrorDialogInformation: NetworkErrorAlertFactory.DialogInformation) : DialogState()
}
