/*
 * Single-method callback that DialogBuilder stores for positive, negative and neutral buttons.
 */
package com.galvidex.base.ui.dialog

import android.content.DialogInterface

fun interface OnButtonClickListener {
    fun onClick(dialog: DialogInterface)
}
