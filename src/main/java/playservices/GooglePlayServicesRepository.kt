package playservices

/**
 * Source of the Google Play Services availability of this device.
 */
interface GooglePlayServicesRepository {
    suspend fun checkAvailability(): GooglePlayServicesConnectionResult
}
