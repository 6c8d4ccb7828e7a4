/*
 * Adapts a Kotlin function into a LiveData Observer that forwards every value. Equality and
 * hashing follow the wrapped function, so two wrappers around the same function count as the same
 * observer.
 */
package com.galvidex.textfree.call.registration.view

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T?) -> Unit) : FunctionAdapter, Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && (functionDelegate == (other as? FunctionAdapter)?.functionDelegate)
    }

    override fun hashCode() = functionDelegate.hashCode()
}
