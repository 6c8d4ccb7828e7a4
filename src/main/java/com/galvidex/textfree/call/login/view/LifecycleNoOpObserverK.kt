package com.galvidex.textfree.call.login.view

/**
 * Suspending callback that does nothing.
 */
class LifecycleNoOpObserverK : suspend (Any?) -> Unit {
    /**
     * Returns at once without suspending; the argument, null included, is ignored.
     */
    override suspend fun invoke(p1: Any?) {
    }
}
