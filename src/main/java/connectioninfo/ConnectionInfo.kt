package connectioninfo

/**
 * The connection shown on the dialpad: whether the cellular radio is off, whether the call would
 * go over Wi-Fi, and the signal level (see toSignalStrength).
 */
data class ConnectionInfo(
    val isGsmOff: Boolean,
    val isWifiEnabled: Boolean,
    val signalStrength: Int
)
