/*
 * Pairs a button label with its click callback; both default empty.
 */
package com.galvidex.common.closeaccount.confirmation.viewmodel

import com.galvidex.base.util.StringMessage

data class ButtonData(
    val text: StringMessage = StringMessage(),
    val action: () -> Unit = {}
)
