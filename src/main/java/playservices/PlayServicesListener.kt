package playservices

/**
 * Told whether Google Play services can be used, with the availability check's result code.
 */
interface PlayServicesListener {
    fun onAvailable(resultCode: Int)

    fun onUnavailable(resultCode: Int)
}
