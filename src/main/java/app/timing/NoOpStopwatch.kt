/*
 * A Stopwatch whose split, stop and reset do nothing and whose iterator yields no timed
 * operations, so callers can use it without recording anything.
 */
package app.timing

@Suppress("EmptyFunctionBlock")
object NoOpStopwatch : Stopwatch("", "") {
    override fun split(splitLabel: String) {}

    override fun stop() {}

    override fun reset(tag: String?, label: String?) {}

    override fun iterator(): Iterator<TimedOperation> = NoOpIterator()

    private class NoOpIterator : Iterator<TimedOperation> {
        override fun hasNext(): Boolean = false

        override fun next(): TimedOperation = TimedOperation(0L, "no-op")
    }
}
