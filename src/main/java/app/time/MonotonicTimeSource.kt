/*
 * Reads System.nanoTime relative to a base captured on first use, and measures marks against it
 * through saturating subtraction.
 */
package app.time

object MonotonicTimeSource {

    /**
     * Subtracting this base makes readings start near zero.
     */
    private val startNanos = System.nanoTime()

    fun elapsedSince(timeMark: TimeSourceProvider.TimeMark): Duration {
        return DurationMath.saturatedDifference(elapsedNanos(), timeMark.reading, TimeUnit2.NANOSECONDS)
    }

    fun elapsed(): TimeSourceProvider.TimeMark {
        return TimeSourceProvider.TimeMark(elapsedNanos())
    }

    private fun elapsedNanos() : Long {
        return System.nanoTime() - startNanos
    }

    override fun toString(): String = "TimeSource(System.nanoTime())"
}
