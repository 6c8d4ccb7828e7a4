/*
 * Brackets an ElapsedTimer with increment and decrement on the idling resource; the counting
 * happens even when timing is disabled and no delegate exists.
 */
package com.galvidex.base.performance

class IdlingTimer(
    val name: String,
    val isEnabled: Boolean,
    private val idlingResource: IdlingResource
) : Timer {

    private var delegate: Timer? = null

    override fun start(): Timer {
        idlingResource.increment(name)
        if (isEnabled) {
            delegate = ElapsedTimer(name, isEnabled).start()
        }
        return this
    }

    override fun stop() {
        delegate?.stop()
        idlingResource.decrement(name)
    }
}
