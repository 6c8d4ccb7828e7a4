/*
 * Pairs a dialog button's label with the callback it runs.
 */
package com.galvidex.common.util

import com.galvidex.base.util.StringMessage

data class DialogButton(
    val buttonText: StringMessage,
    val buttonAction: () -> Unit
)
