package foreground

/**
 * Told each time the app comes to the foreground.
 */
interface ForegroundListener {
    fun onForeground()
}
