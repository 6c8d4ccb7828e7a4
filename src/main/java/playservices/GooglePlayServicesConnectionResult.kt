package playservices

/**
 * Whether Google Play Services can be used on this device.
 */
enum class GooglePlayServicesConnectionResult {
    AVAILABLE,
    UPDATE_REQUIRED,
    NOT_AVAILABLE
}
