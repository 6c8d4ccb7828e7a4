/*
 * Describes a dialog without needing a Context, using StringMessage text, drawable and string
 * resource ids, and per-button callbacks that receive the DialogInterface.
 */
package com.galvidex.base.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.galvidex.base.util.StringMessage

/**
 * Every property has a default, so callers name only what they set; tag defaults to an empty
 * string rather than null.
 */
data class ContextlessDialogInfo(
    val message: StringMessage? = null,
    val title: StringMessage? = null,
    @DrawableRes val iconId: Int = 0,
    @StringRes val positiveButtonResId: Int = 0,
    val onPositiveButtonClicked: ((DialogInterface) -> Unit)? = null,
    @StringRes val negativeButtonResId: Int = 0,
    val onNegativeButtonClicked: ((DialogInterface) -> Unit)? = null,
    @StringRes val neutralButtonResId: Int = 0,
    val onNeutralButtonClicked: ((DialogInterface) -> Unit)? = null,
    val isCancellable: Boolean = true,
    val tag: String? = "",
    val extras: Bundle? = null
)
