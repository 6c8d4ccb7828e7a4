/*
 * Shows the auth-related error dialogs posted as consumable values. onChanged passes each
 * unwrapped state to showDialog, which takes the lifecycle handler's current listener activity and
 * sends the state to one of three builders. Each builder creates the dialog through the dialog
 * helper, gives it the shared tag and shows it in that activity's support fragment manager. Any
 * other state type is only logged as a warning, and nothing is shown when there is no current
 * activity.
 */
package com.galvidex.common.app

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.providers.SpannableProvider
import javax.inject.Inject
import app.resources.StringIds

/**
 * A helper class to observe [GlobalDialogChannel]. Takes care of showing different error dialogs.
 */
open internal class GlobalDialogObserver @Inject internal constructor(
    private val lifecycleHandler: LifecycleHandler,
    private val dialogHelper: DialogHelper,
    private val application: Application,
    private val spannableProvider: SpannableProvider,
    private val navigationHelper: NavigationHelper
) : Observer<ConsumableValue<AuthErrorDialogState>> {

    /**
     * Builds the paused-action dialog from the state's message resource. It always has an OK
     * button that dismisses it.
     */
    private fun showActionPausedDialog(
        dialog: AuthErrorDialogState.ActionTemporarilyPausedDialog,
        activity: FragmentActivity
    ) {
        val dialogBuilder = dialogHelper.createDialog()
            .setTitleResource(StringIds.temporary_blocked_action_title)
            .setMessageResource(dialog.message)
            .setTag(DIALOG_TAG)

        // A Learn more button is added only when the state has a cta URL that is neither null nor
        // empty.
        if (!dialog.ctaUrl.isNullOrEmpty()) {
            dialogBuilder.setNeutralButtonAction(StringIds.ok) { it.dismiss() }
            // The Learn more button opens the URL in the activity and then runs the optional
            // callback, if one is set. The lambda itself never calls dismiss.
            dialogBuilder.setNegativeButtonAction(StringIds.learn_more) {
                navigationHelper.openUrl(activity, dialog.ctaUrl)
                dialog.onButtonActionTaken?.invoke()
            }
        } else {
            dialogBuilder.setNeutralButtonAction(StringIds.ok) { it.dismiss() }
        }

        dialogBuilder.showIn(activity.supportFragmentManager)
    }

    private fun showGenericErrorDialog(activity: FragmentActivity) {
        dialogHelper.createDialog().setMessageResource(StringIds.generic_error)
            .setPositiveButtonText(StringIds.button_ok).setTag(DIALOG_TAG)
            .showIn(activity.supportFragmentManager)
    }

    /**
     * The failure text is formatted with the support string as its argument. The spannable
     * provider then turns the result into spanned text, which is set as the message.
     */
    private fun showServerAuthFailureDialog(activity: FragmentActivity) {
        val spanString = spannableProvider.toSpanned(
            application.getString(
                StringIds.server_authentication_failure,
                application.getString(StringIds.support_server_auth_failure)
            )
        )

        dialogHelper.createDialog().setMessage(spanString)
            .setPositiveButtonText(StringIds.button_ok).setTag(DIALOG_TAG)
            .showIn(activity.supportFragmentManager)
    }

    /**
     * This method is open so subclasses can change how a state is shown. The debug log runs first,
     * but a missing activity returns before any type is checked or any dialog is built.
     */
    protected open fun showDialog(dialog: AuthErrorDialogState) {
        val activity = lifecycleHandler.currentListenerActivity
        logging.Logger2.debug("Showing dialog: $dialog")
        when {
            activity == null -> return
            dialog is AuthErrorDialogState.SeverAuthenticationFailed -> showServerAuthFailureDialog(
                activity
            )
            // Unlike the other cases, this state is matched by equality rather than by type.
            dialog == AuthErrorDialogState.GeneralAuthErrorDialog -> showGenericErrorDialog(
                activity
            )
            dialog is AuthErrorDialogState.ActionTemporarilyPausedDialog -> showActionPausedDialog(
                dialog,
                activity
            )
            else -> logging.Logger2.warn("Unhandled dialog type: $dialog")
        }
    }

    override fun onChanged(value: ConsumableValue<AuthErrorDialogState>) {
        value.consume { globalDialog ->
            showDialog(globalDialog)
        }
    }

    companion object {

        /**
         * This tag is set on every dialog this class shows.
         */
        private const val DIALOG_TAG = "GLOBAL_DIALOG"

    }
}
