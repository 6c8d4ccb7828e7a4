/*
 * Holds a value in a MutableStateFlow that is created on first access. The value is exposed
 * read-only as Flow and changed through setValue.
 */
package com.galvidex.base.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StateHolder<T>(initialValue: T) {
    private val mutableFlow = lazy { MutableStateFlow(initialValue) }

    private val MutableFlow: MutableStateFlow<T>
        get() = mutableFlow.value

    val Flow: StateFlow<T>
        get() = MutableFlow

    fun setValue(value: T) {
        MutableFlow.value = value
    }
}
