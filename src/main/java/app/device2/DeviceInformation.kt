/*
 * Contract for reading the device's carrier, model, connection type and tablet flag.
 */
package app.device2

interface DeviceInformation {
    fun getCarrierName(): String
    fun getDeviceModel(): String
    fun getConnectionType(): Int
    fun isTablet(): Boolean
}
