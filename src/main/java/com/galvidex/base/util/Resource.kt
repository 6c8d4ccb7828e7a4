package com.galvidex.base.util

/**
 * A value emitted to observers that is handled once (see [ConsumableValue]).
 */
typealias Resource<T> = ConsumableValue<T>
