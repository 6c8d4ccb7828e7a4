package app.device2

/**
 * Device and app details handed to network requests such as uploads.
 */
interface DeviceInformation {
    fun getAppVersion(): String
    fun getDeviceModel(): String
    fun getScreenDensity(): Int
    fun isTablet(): Boolean
}
