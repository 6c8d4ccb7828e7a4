package timezone

/**
 * The offsets of the current time zone from UTC, in minutes, in mid-January and mid-July; they
 * differ where daylight saving time applies.
 */
data class TimeZoneOffsets(
    val januaryOffsetMinutes: Int,
    val julyOffsetMinutes: Int,
)
