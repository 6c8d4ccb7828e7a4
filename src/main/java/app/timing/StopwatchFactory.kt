package app.timing

/**
 * A [StopwatchFactory] is responsible for creating instances of [Stopwatch],
 * such as [NoOpStopwatch].
 */
interface StopwatchFactory {
    /**
     * The tag and label given here can later be replaced through reset.
     */
    fun create(tag: String, label: String): Stopwatch
}
