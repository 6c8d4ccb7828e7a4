package com.galvidex.base.ui.composables

/**
 * The type of button to use in the Pinger button composable.
 * @see PingerButton
 */
enum class ButtonType {
    /**
     * Solid button.
     */
    SOLID,

    /**
     * Outline button.
     */
    OUTLINE,

    /**
     * Text button.
     */
    TEXT
}
