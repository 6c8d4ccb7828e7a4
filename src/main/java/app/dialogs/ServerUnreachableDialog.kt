/*
 * Extends DialogHelper with an alert whose message depends on hasConnection: either HTML text
 * holding the support link or a plain no-network string.
 */
package app.dialogs

import android.text.Html
import app.resources.StringIds
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper

fun DialogHelper.buildServerUnreachableDialog(
    hasConnection: Boolean,
    supportLink: String
) = createDialog(DialogBuilder.DialogType.ALERT)
    .setTitleResource(StringIds.title_server_unreachable)
    .setMessage(
        if (hasConnection) {
            // supportLink fills two format arguments, and flag 0 is FROM_HTML_MODE_LEGACY.
            Html.fromHtml(
                context.getString(
                    StringIds.error_server_unreachable_new,
                    supportLink, supportLink
                ),
                0
            )
        } else {
            context.getString(StringIds.error_no_network)
        }
    )
