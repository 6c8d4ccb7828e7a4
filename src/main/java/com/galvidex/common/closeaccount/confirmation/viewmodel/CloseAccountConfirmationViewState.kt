/*
 * Screen content: title, body and primary button. The second button stays null unless a layout
 * sets it.
 */
package com.galvidex.common.closeaccount.confirmation.viewmodel

import com.galvidex.base.util.StringMessage

data class CloseAccountConfirmationViewState(
    val title: StringMessage = StringMessage(),
    val body: StringMessage = StringMessage(),
    val primaryButton: ButtonData = ButtonData(),
    val keepSubscriptionButton: ButtonData? = null
)
