/*
 * Keeps the current input mode in Compose state, so readers recompose when setInputMode stores a
 * new value; both accessors convert between InputMode and its raw Int.
 */
package app.inputmode

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class InputModeState(
    initialInputMode: InputMode,
    private val onRequestInputModeChange: (InputMode) -> Boolean,
) : InputModeProvider {
    private val inputMode: MutableState<InputMode> = mutableStateOf(initialInputMode)

    override fun getInputMode(): Int {
        return inputMode.value.value
    }

    fun setInputMode(mode: Int) {
        inputMode.value = InputMode(mode)
    }


}
