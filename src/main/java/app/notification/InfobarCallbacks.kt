package app.notification

/**
 * The permission infobars whose conditions differ by product.
 */
interface InfobarCallbacks {
    fun showMicrophonePermissionRequiredInfobarIfNeeded()
    fun showPhonePermissionRequiredInfobarIfNeeded()
}
