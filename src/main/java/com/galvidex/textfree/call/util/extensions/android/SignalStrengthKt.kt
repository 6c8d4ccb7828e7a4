package com.galvidex.textfree.call.util.extensions.android

import com.galvidex.voice.ConnectionQuality

/**
 * The signal level of a connection quality, as an index into the signal_strength_levels labels:
 * 0 unknown, 1 poor, 2 average, 3 good, 4 excellent.
 */
fun ConnectionQuality.toSignalStrength(): Int = when (this) {
    ConnectionQuality.UNKNOWN, ConnectionQuality.NO_SIGNAL -> 0
    ConnectionQuality.POOR -> 1
    ConnectionQuality.FAIR -> 2
    ConnectionQuality.GOOD -> 3
    ConnectionQuality.EXCELLENT, ConnectionQuality.HD -> 4
}
