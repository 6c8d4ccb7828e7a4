/*
 * Holds the two dialogs on screen; null means hidden, so the default state shows neither.
 */
package com.galvidex.textfree.call.welcome.viewmodel

import com.galvidex.common.util.MessageDialog
import loading.LoadingDialog

data class WelcomeState(
    val messageDialog: MessageDialog? = null,
    val loadingDialog: LoadingDialog? = null
)
