/*
 * Maps ISO-8601 duration unit letters and short unit names to TimeUnit2, throwing
 * IllegalArgumentException for anything else. Short names must match exactly, including case, so
 * ms gives MILLISECONDS but MS throws.
 */
package app.time

internal open class DurationUnitParser : DurationUnitBase() {
    companion object {
        /** Returns the logical [TimeUnit2] corresponding to an ISO time unit symbol. */
        @JvmStatic
        fun parseIsoUnit(isoChar: Char, isTimeComponent: Boolean): TimeUnit2 = if (!isTimeComponent) {
            // Outside the time part only D is accepted, so weeks, months and years are rejected.
            when (isoChar) {
                'D' -> TimeUnit2.DAYS
                else -> throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $isoChar")
            }
        } else {
            // M here is minutes: for P1DT2M, D is read with false and M with true.
            when (isoChar) {
                'H' -> TimeUnit2.HOURS
                'M' -> TimeUnit2.MINUTES
                'S' -> TimeUnit2.SECONDS
                else -> throw IllegalArgumentException("Invalid duration ISO time unit: $isoChar")
            }
        }

        /** Returns the [TimeUnit2] with the given short name. */
        @JvmStatic
        fun parseShortName(shortName: String): TimeUnit2
                = when (shortName) {
            "d" -> TimeUnit2.DAYS
            "h" -> TimeUnit2.HOURS
            "m" -> TimeUnit2.MINUTES
            "s" -> TimeUnit2.SECONDS
            "ms" -> TimeUnit2.MILLISECONDS
            "us" -> TimeUnit2.MICROSECONDS
            "ns" -> TimeUnit2.NANOSECONDS
            else -> throw IllegalArgumentException("Unknown duration unit short name: $shortName")
        }
    }
}
