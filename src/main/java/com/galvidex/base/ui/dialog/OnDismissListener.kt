/*
 * Single-method callback for a dismissed dialog fragment, stored by DialogBuilder.
 */
package com.galvidex.base.ui.dialog

import androidx.fragment.app.DialogFragment

fun interface OnDismissListener {
    fun onDismiss(dialogFragment: DialogFragment)
}
