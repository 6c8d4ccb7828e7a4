package com.galvidex.base.ui.dialog

import android.content.Context
import app.ui.ext.resolveString

/**
 * A null message or title, or a button id of 0, becomes an empty string. An icon id of 0
 * becomes -1, the icon value DialogBuilder uses by default.
 */
fun ContextlessDialogInfo.toDialogModel(context: Context): DialogInfo {
    return DialogInfo(
        message = message?.let { context.resolveString(it) } ?: "",
        title = title?.let { context.resolveString(it) } ?: "",
        iconId = if (iconId != 0) iconId else -1, // DialogBuilder fallback
        positiveButtonText = if (positiveButtonResId != 0) context.getString(positiveButtonResId) else "",
        onPositiveClicked = onPositiveButtonClicked,
        negativeButtonText = if (negativeButtonResId != 0) context.getString(negativeButtonResId) else "",
        onNegativeClicked = onNegativeButtonClicked,
        neutralButtonText = if (neutralButtonResId != 0) context.getString(neutralButtonResId) else "",
        onNeutralClicked = onNeutralButtonClicked,
        cancelable = isCancellable,
        tag = tag,
        extras = extras
    )
}
