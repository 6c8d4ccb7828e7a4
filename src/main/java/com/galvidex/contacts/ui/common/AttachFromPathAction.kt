/*
 * Holds the minimum height and paddings that LabeledRow applies to its layout.
 */
package com.galvidex.contacts.ui.common

import androidx.compose.ui.unit.dp

object AttachFromPathAction {
    val rowMinHeight = 68.dp
    val horizontalPadding = 16.dp
    val verticalPadding = 7.dp
}
