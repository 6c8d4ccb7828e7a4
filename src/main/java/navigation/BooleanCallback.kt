/*
 * Single-method callback that delivers one Boolean result.
 */
package navigation

interface BooleanCallback {
    fun onResult(value: Boolean)
}
