/*
 * Bundles a dialog button's label, click action and optional color, comparing, hashing and
 * printing them field by field.
 */
package com.galvidex.base.ui.composables.dialogs

import androidx.compose.ui.graphics.Color
import com.galvidex.base.util.StringMessage

class DialogButtonProperties(
    val buttonText: StringMessage,
    val buttonAction: () -> Unit = {},
    val buttonColor: Color? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogButtonProperties) return false

        if (buttonText != other.buttonText) return false
        // The action lambda is compared by identity, so equal labels and colors still differ when
        // the lambdas are separate objects.
        if (buttonAction != other.buttonAction) return false
        if (buttonColor != other.buttonColor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = buttonText.hashCode()
        result = 31 * result + buttonAction.hashCode()
        // A null color adds 0, so a null color and a color whose hash is 0 produce the same hash.
        result = 31 * result + (buttonColor?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DialogButtonProperties(buttonText=$buttonText, buttonAction=$buttonAction, buttonColor=$buttonColor)"
    }
}
