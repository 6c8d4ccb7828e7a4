/*
 * Inline wrapper over an Int mode: Touch is 1, Keyboard is 2, and toString gives Error for any
 * other value.
 */
package app.inputmode

import kotlin.jvm.JvmInline

@JvmInline
internal value class InputMode(val value: Int) {

    companion object {
        val Touch = InputMode(1)
        val Keyboard = InputMode(2)
    }

    override fun toString(): String {
        return when (value) {
            Touch.value -> "Touch"
            Keyboard.value -> "Keyboard"
            else -> "Error"
        }
    }
}
