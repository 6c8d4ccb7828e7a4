package com.galvidex.base.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.DrawableRes

/**
 * Dialog configuration that provides information needed to display different dialog types.
 */
data class DialogInfo @JvmOverloads constructor(
    val message: String = "",
    val title: String = "",
    @DrawableRes
    val iconId: Int = -1,
    val positiveButtonText: String = "",
    val onPositiveClicked: ((DialogInterface) -> Unit)? = null,
    val negativeButtonText: String = "",
    val onNegativeClicked: ((DialogInterface) -> Unit)? = null,
    val neutralButtonText: String = "",
    val onNeutralClicked: ((DialogInterface) -> Unit)? = null,
    val cancelable: Boolean = true,
    val tag: String? = "",
    val extras: Bundle? = null
)
