/*
 * A JSON-serialisable player error that pairs a numeric id with a message, with one shared
 * fallback for undefined errors.
 */
package tv.melsadex.sdk.core.components.player

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayerError(
    val id: Int,
    val message: String,
) {
    companion object {

        private val UNDEFINED_ERROR = PlayerError(900, message = "Undefined Error")

        fun getUndefinedError(): PlayerError {
            return UNDEFINED_ERROR
        }
    }
}
