/*
 * Wraps a player failure in an exception that carries an ErrorCode and builds its message from
 * that code, optionally followed by the message of a causing Throwable.
 */
package tv.melsadex.sdk.utils.videoplayer

class PlayerException : Exception {
    val codeError: ErrorCode

    constructor(codeError: ErrorCode) : super(formatCode(codeError)) {
        this.codeError = codeError
    }

    /**
     * The message is the formatted code, a space, then the cause's message; a null cause message
     * appears as the text null.
     */
    constructor(codeError: ErrorCode, exception: Throwable) : super(formatCode(codeError) + " " + exception.message) {
        this.codeError = codeError
    }

    enum class ErrorCode(val value: Int) {
        GENERAL_PLAYER_ERROR(400),
        FILE_NOT_FOUND(401),
        MEDIAFILE_TIMEOUT(402),
        UNSUPPORTED_MEDIAFILE(403),
        PB_DISPLAYING_MEDIAFILE(405),
        UNDEFINED(900),
        GENERAL_VPAID_ERROR(901)
    }

    companion object {
        private fun formatCode(codeError: ErrorCode): String {
            return when (codeError) {
                // These four codes render as their numeric value, so FILE_NOT_FOUND gives "401",
                // while the remaining three render as their constant names.
                ErrorCode.FILE_NOT_FOUND, ErrorCode.MEDIAFILE_TIMEOUT, ErrorCode.UNDEFINED, ErrorCode.UNSUPPORTED_MEDIAFILE -> codeError.value.toString()
                ErrorCode.GENERAL_PLAYER_ERROR ->  "GENERAL_PLAYER_ERROR"
                ErrorCode.GENERAL_VPAID_ERROR ->  "GENERAL_VPAID_ERROR"
                ErrorCode.PB_DISPLAYING_MEDIAFILE ->  "PB_DISPLAYING_MEDIAFILE"
            }
        }
    }
}
