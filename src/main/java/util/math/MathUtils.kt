package util.math

/**
 * Number helpers for the ad requests.
 */
object MathUtils {

    /**
     * A timeout within 1..[maxMs] milliseconds is kept; an unset (zero or negative) or longer one
     * becomes [maxMs].
     */
    @JvmStatic
    fun clampTimeout(timeoutMs: Int, maxMs: Int): Int = if (timeoutMs in 1..maxMs) timeoutMs else maxMs
}
