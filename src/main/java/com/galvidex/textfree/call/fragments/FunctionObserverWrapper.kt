/*
 * Wraps a Kotlin function as a lifecycle Observer and passes each changed value to it. Equality
 * and hash come from the wrapped function.
 */
package com.galvidex.textfree.call.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserverWrapper(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers around one function are equal, so either can match the other, for example in
     * removeObserver.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
