/*
 * Passes each collected TFActivityState to the wrapped activity's onStateChange, in emission
 * order.
 */
package com.galvidex.textfree.call.activities.base

import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(private val activity: TFActivity) : FlowCollector<TFActivityState> {
    override suspend fun emit(value: TFActivityState) {
        activity.onStateChange(value)
    }
}
