package com.galvidex.base.util

/**
 * A value delivered once: observers take it with consume, and a second consume does nothing.
 */
typealias Event<T> = ConsumableValue<T>
