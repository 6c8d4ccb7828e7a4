/*
 * Immutable UI state holding a spam flag, active-call visibility and blocking-spinner visibility.
 */
package com.galvidex.textfree.call.activities.base

data class TFActivityState(
    val isSpam: Boolean,
    val isActiveCallVisible: Boolean,
    val isBlockingSpinnerVisible: Boolean,
)
