package app.callback

/**
 * Interface for callback receiving a [String] as input.
 *
 */

interface StringCallback {
    /**
     * Invoked when the callback has a value.
     */
    fun accept(value: String)
}
