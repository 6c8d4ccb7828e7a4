package minutes

/**
 * Tells whether the calling minutes (balance and purchase rows) are shown to the user.
 */
interface MinutesVisibilityChecker {
    fun shouldShowMinutes(): Boolean
}
