/*
 * Holds the message and dismiss callback for CircularProgressDialog, with equality, hashing and
 * printing written out by hand over both fields.
 */
package com.galvidex.base.ui.composables.dialogs

import com.galvidex.base.util.StringMessage
import app.resources2.ResString

class CircularProgressDialogProperties(
    val text: StringMessage = StringMessage(ResString.loading),
    val onDismiss: () -> Unit = {},
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CircularProgressDialogProperties) return false

        if (text != other.text) return false
        // Lambdas are compared by identity, so two instances built from separate lambda literals
        // are never equal.
        if (onDismiss != other.onDismiss) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + onDismiss.hashCode()
        return result
    }

    override fun toString(): String {
        return "CircularProgressDialogProperties(text=$text, onDismiss=$onDismiss)"
    }
}
