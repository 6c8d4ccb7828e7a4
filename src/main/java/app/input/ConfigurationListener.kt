/*
 * Callbacks for configuration invalidation and changes in hard keyboard presence.
 */
package app.input

interface ConfigurationListener {
    fun onConfigurationInvalidated()

    fun onHardKeyboardChanged(hasHardKeyboard: Boolean)
}
