/*
 * Adds a Flow operator that passes each event's value to action only on its first consumption.
 */
package com.galvidex.base.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

fun <T : Any> Flow<ConsumableValue<T>>.onEachConsume(action: (T) -> Unit): Flow<ConsumableValue<T>> {
    return this.onEach { event ->
        event.consume { value ->
            action(value)
        }
    }
}
