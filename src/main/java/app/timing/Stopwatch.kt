package app.timing

/**
 * Sequentially test and track the time elapsed from one split to another or to the end.
 * The tests are Iterable.
 */
abstract class Stopwatch internal constructor(private var tag: String, private var label: String) : Iterable<TimedOperation> {

    /**
     * Add a split in the [Stopwatch] with the given label.
     */
    abstract fun split(splitLabel: String)

    /**
     * Stop the clock.
     */
    abstract fun stop()

    /**
     * Reset the [Stopwatch].
     * Add a new tag and label if provided.
     */
    abstract fun reset(tag: String? = null, label: String? = null)

    /**
     * By default, iteration throws, so any subclass meant to be iterated must override this. The
     * internal constructor keeps subclassing inside this module.
     */
    override fun iterator(): Iterator<TimedOperation> {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
