package com.galvidex.textfree.call.activities.base

/**
 * Coroutine responsible for collecting view model's state updates
 */
internal suspend fun TFActivity.observeState() {
    // Suspends until the flow ends or the caller is cancelled, passing states in order.
    tfActivityViewModel.stateFlow.collect(StateCollector(this))
}
