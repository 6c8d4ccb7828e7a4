/*
 * Selects how applyUpdate combines the update text with the entry.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

enum class UpdateMode {
    SET,
    ADD,
    BACKSPACE
}
