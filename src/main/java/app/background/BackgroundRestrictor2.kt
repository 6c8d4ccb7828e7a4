package app.background

/**
 * The network library's view of the app lifecycle: told when the app goes to the background and
 * comes back, so requests not allowed in the background can be held back.
 */
interface BackgroundRestrictor2 {
    fun onAppForeground()
    fun onAppBackground()
}
