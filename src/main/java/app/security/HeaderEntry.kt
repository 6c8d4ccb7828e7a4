package app.security

/**
 * One name/value pair of a request header or of an OAuth argument list.
 */
data class HeaderEntry(
    val name: String,
    val value: String,
)
