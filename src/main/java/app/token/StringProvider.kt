package app.token

/**
 * Provides a [String].
 */

interface StringProvider {
    /**
     * The return type is non-null, so implementations cannot return null.
     */
    fun getString(): String
}
