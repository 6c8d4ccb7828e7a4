package com.galvidex.textfree.call.fragments

// Flow collector that ignores every emitted value.
class ObserveLifecycleContinuation : suspend (Any?) -> Unit {
    /**
     * Empty body: each emitted value is dropped and collection carries on.
     */
    override suspend fun invoke(value: Any?) {
    }
}
