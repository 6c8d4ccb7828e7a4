/*
 * Receives dialog show errors; build sets it as each fragment's movement provider.
 */
package com.galvidex.base.ui.dialog

import android.text.method.MovementMethod

interface DialogCallbacks {
    fun onError(error: Throwable)
    fun getMovementMethod(): MovementMethod?
}
