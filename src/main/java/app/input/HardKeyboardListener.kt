package app.input

import androidx.annotation.MainThread

internal interface HardKeyboardListener {
    /**
     * Callers must invoke this on the main thread only.
     */
    @MainThread
    fun onHardKeyboardDetected()
}
