/*
 * Main-thread callback raised when a hard keyboard is detected.
 */
package app.input

import androidx.annotation.MainThread

interface HardKeyboardListener {
    @MainThread
    fun onHardKeyboardDetected()
}
