/*
 * Single-method callback for a cancelled dialog fragment, stored by DialogBuilder.
 */
package com.galvidex.base.ui.dialog

import androidx.fragment.app.DialogFragment

fun interface OnCancelListener {
    fun onCancel(dialogFragment: DialogFragment)
}
