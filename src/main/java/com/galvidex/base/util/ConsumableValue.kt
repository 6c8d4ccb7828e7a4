/*
 * Wraps a value so that a handler runs at most once. consume flips an internal flag before it
 * calls the body. Equality and hashing compare that flag as well as the value.
 */
package com.galvidex.base.util

class ConsumableValue<T>(
    val value: T
) {
    private var consumed: Boolean = false

    fun consume(body: ConsumableValue<T>.(T) -> Unit) {
        if (!consumed) {
            // The flag is set before body runs, so a nested consume call from inside body does
            // nothing.
            consumed = true
            body(this, value)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConsumableValue<*>

        if (value != other.value) return false
        if (consumed != other.consumed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + consumed.hashCode()
        return result
    }
}
