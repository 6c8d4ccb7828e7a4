package com.galvidex.textfree.call.util.dialog

import android.content.Context
import app.resources.StringIds
import javax.inject.Inject

/**
 * Builds the text of the dialog shown when a request fails for lack of a network.
 */
class NetworkErrorAlertFactory @Inject constructor(
    private val context: Context
) {

    /**
     * Title and message of a network error dialog; the title may be absent.
     */
    data class DialogInformation(
        val title: CharSequence?,
        val message: CharSequence?
    )

    fun create(): DialogInformation = DialogInformation(null, context.getString(StringIds.error_no_network))

    fun dialogInformation(): DialogInformation = create()
}
