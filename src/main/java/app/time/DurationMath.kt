/*
 * Subtracts two raw readings into a Duration, saturating to an infinite Duration instead of
 * wrapping when the origin is infinite or the subtraction overflows.
 */
package app.time

internal object DurationMath {
    fun saturatedDifference(valueNs: Long, origin: Long, unit: TimeUnit2): Duration = when {
        // origin is Long.MIN_VALUE or Long.MAX_VALUE
        (origin - 1) or 1 == Long.MAX_VALUE -> Duration.fromRawValue(infiniteFor(origin))
        else -> checkedDifference(valueNs, origin, unit)
    }

    private fun infiniteFor(value: Long): Long = if (value < 0) Duration.negativeInfiniteRaw() else Duration.infiniteRaw()

    private fun checkedDifference(value1: Long, value2: Long, unit: TimeUnit2): Duration {
        val diff = value1 - value2

        // Check for overflow by comparing sign bits
        if (diff xor value1 and (diff xor value2).inv() < 0) {
            if (unit < TimeUnit2.MILLISECONDS) {
                // Split into whole milliseconds and the remainder in the given unit
                val factor = DurationUnitBase.convertDuration(1, TimeUnit2.MILLISECONDS, unit)
                val hi1 = value1 / factor
                val lo1 = value1 % factor
                val hi2 = value2 / factor
                val lo2 = value2 % factor
                return (hi1 - hi2).toDuration(TimeUnit2.MILLISECONDS) + (lo1 - lo2).toDuration(unit)
            }
            return Duration.fromRawValue(infiniteFor(value1))
        }
        return diff.toDuration(unit)
    }
}
