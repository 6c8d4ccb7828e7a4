package noconnection

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.resources.StringIds
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper

/**
 * Builds the alert shown when a request could not reach the network. "Learn more" opens
 * [helpUrl] in the browser; [cancelable] says whether a tap outside closes the alert.
 */
fun DialogHelper.createNoConnectionDialog(cancelable: Boolean, helpUrl: String): DialogBuilder =
    createAlertDialog()
        .setMessageResource(StringIds.error_no_network)
        .setCancelable(cancelable)
        .setPositiveButtonText(StringIds.ok)
        .setNeutralButtonAction(StringIds.learn_more) { dialog ->
            val context = (dialog as? Dialog)?.context ?: return@setNeutralButtonAction
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: ActivityNotFoundException) {
                // No browser: the alert just closes.
            }
        }
