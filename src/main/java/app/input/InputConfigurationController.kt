/*
 * Takes keyboard configuration changes, registers configuration listeners plus one optional hard
 * keyboard listener, and reports whether a hard keyboard is available.
 */
package app.input

import android.content.res.Configuration

interface InputConfigurationController {

    fun onKeyboardConfigurationChanged(configuration: Configuration)

    fun addListener(listener: ConfigurationListener)

    fun removeListener(listener: ConfigurationListener)

    fun isHardKeyboardAvailable(): Boolean

    fun setHardKeyboardListener(listener: HardKeyboardListener?)

    fun getHardKeyboardListener(): HardKeyboardListener?
}
