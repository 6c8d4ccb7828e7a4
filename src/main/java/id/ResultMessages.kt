/*
 * Maps numeric result codes and message identifiers to readable text for logging. Errors and
 * events use two separate lookup tables, and both describe functions fall back to an "Unknown (n)"
 * string, so every input yields text.
 */
package id

import android.os.Message

internal object ResultMessages {

    /**
     * Success is 0 and failures are negative. -10 has no entry, so describeError(-10) returns
     * "Unknown (-10)".
     */
    private val errorMessages: Map<Int, String> = mapOf(
        0 to "Success",
        -1 to "General Error",
        -2 to "Generic IO Error",
        -3 to "Server Unreachable",
        -4 to "Invalid Response Error",
        -5 to "Handle Error",
        -6 to "Server Error",
        -7 to "System Error",
        -8 to "Authorization Error",
        -9 to "Request Cancelled",
        -11 to "Handle Unfilled Error"
    )

    private val eventMessages: Map<Int, String> = mapOf(
        2033 to "Ad Manager initialized",
        2036 to "ad expand",
        2037 to "ad close",
        2045 to "open",
        2059 to "Incoming Call Established",
        2060 to "Reply Message",
        2062 to "AdManager reset",
        2063 to "Mraid Properties",
        2065 to "Resize Ad",
        2066 to "Store Picture",
        2067 to "Create Calendar Event",
        2068 to "Play Video",
        2080 to "Check screen limit",
        2086 to "Video reward fetched",
        2104 to "Hide Ads Updated",
        2105 to "Banner ad retry fetching",
        2106 to "Lrec ad retry fetching",
        2107 to "Skip currently displayed ad.",
        2127 to "Ad Fetcher Task Finished",
        2128 to "Fullscreen Video Ad Completed",
        2129 to "Close Fullscreen & AppOpen"
    )

    @JvmStatic
    fun describeError(code: Int): String = errorMessages[code] ?: "Unknown ($code)"

    @JvmStatic
    fun describeEvent(what: Int): String = eventMessages[what] ?: "Unknown ($what)"

    /**
     * Only a negative arg1 counts as an error, so a message carrying the success code 0 returns
     * false.
     */
    @JvmStatic
    fun isErrorMessage(msg: Message): Boolean = msg.arg1 < 0
}
