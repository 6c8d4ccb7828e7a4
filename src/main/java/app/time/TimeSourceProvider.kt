package app.time

/**
 * Time source backed by [MonotonicTimeSource].
 */
object TimeSourceProvider {

    /**
     * Returns a [TimeMark] for the current moment of [MonotonicTimeSource].
     */
    fun reading(): TimeMark = MonotonicTimeSource.elapsed()

    override fun toString(): String = MonotonicTimeSource.toString()

    /**
     * A time mark holding the [MonotonicTimeSource] reading it was taken at.
     */
    @JvmInline
    value class TimeMark(val reading: Long) : Comparable<TimeMark> {

        /** Returns the [Duration] elapsed since this mark was taken. */
        fun elapsedNow(): Duration = MonotonicTimeSource.elapsedSince(this)

        // Compares raw readings, so marks taken from this source order by the moment they were
        // taken.
        override fun compareTo(other: TimeMark): Int = reading.compareTo(other.reading)
    }
}
