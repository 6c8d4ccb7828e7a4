/*
 * Holds a dialog's content: message and confirm button are required; dismiss button, title and
 * dismiss callback are optional, the callback defaulting to a no-op.
 */
package com.galvidex.base.ui.composables.dialogs

import com.galvidex.base.util.StringMessage

data class AlertDialogProperties(
    val message: StringMessage,
    val confirmButton: DialogButtonProperties,
    val dismissButton: DialogButtonProperties? = null,
    val onDismiss: () -> Unit = {},
    val title: StringMessage? = null,
)
