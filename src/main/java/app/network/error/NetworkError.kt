/*
 * Describes a failed network call with codes, a message, a retry delay and a reason. Every
 * constructor field has a default, and @JvmOverloads lets Java callers pass only the leading
 * arguments.
 */
package app.network.error

import com.galvidex.pingerrestrequest.request.BaseRequest

class NetworkError @JvmOverloads constructor(
    var code: Int = 0,
    var message: String? = "",
    var responseCode: Int = 0,
    val retrySeconds: Int = 0,
    val reason: String? = ""
) {
    /**
     * This is not a constructor parameter, so it is set after construction and does not appear in
     * toString.
     */
    var request: BaseRequest? = null

    // retrySeconds is intentionally left out of the textual form
    override fun toString(): String =
        "NetworkError(code=$code, message=$message, responseCode=$responseCode, reason=$reason)"

    companion object
}
