/*
 * Looks up strings by resource id; getFormattedString simply forwards its arguments to format,
 * spreading the vararg array.
 */
package app.ui

interface StringProvider {
    fun getString(stringId: Int): String
    fun format(stringId: Int, vararg formatArgs: Any?): String

    /**
     * The same as format.
     */
    fun getFormattedString(stringId: Int, vararg formatArgs: Any?): String = format(stringId, *formatArgs)
}
