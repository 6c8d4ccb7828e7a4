package com.galvidex.textfree.call.summary

import com.galvidex.base.util.ConsumableValue

/**
 * The call summary view state.
 *
 * @property dialog a dialog that the screen needs to show.
 */
data class CallSummaryViewState(
    val dialog: ConsumableValue<CallSummaryDialog>? = null
)
