/*
 * Declares just two fixed choices, ELEVATED and FLAT, carrying no further data.
 */
package com.galvidex.base.ui.composables

enum class ElevationStyle {
    ELEVATED,
    FLAT,
}
