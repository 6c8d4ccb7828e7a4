package com.galvidex.base.ui.dialog.type

import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.dialog.DialogType
import javax.inject.Inject
import app.resources2.ResString

/**
 * Factory used to create [DialogBuilder] instances from a [dialogType].
 */
class DialogTypeFactory @Inject constructor(private val dialogHelper: DialogHelper) {

    /**
     * Create a [DialogBuilder] instance using the [dialogType].
     */
    fun createDialog(dialogType: DialogType): DialogBuilder? = when (dialogType) {
        is DialogType.ProgressDialog ->
            dialogHelper.createDialog(
                DialogBuilder.DialogType.PROGRESS
            )
                .setTag(dialogType.tag)
                .setCancelable(false)
                .setMessageResource(dialogType.messageRes)
        is DialogType.ErrorType.NoInternetError ->
            dialogHelper.createDialog(
                DialogBuilder.DialogType.ALERT
            )
                .setTitleResource(ResString.no_connection)
                .setMessageResource(ResString.no_connection_message)
                .setTag(dialogType.tag)
                .setCancelable(false)
        else -> null
    }
}
