package app.rotary

/**
 * Class which holds information about the rotary-input event received from the source device.
 *
 * @param verticalScrollPixels The pixels by which it needs to be scrolled vertically
 * @param horizontalScrollPixels The pixels by which it needs to be scrolled horizontally
 * @param uptimeMillis The timestamp, in milliseconds, when the rotary event occurred
 * @param deviceId The device id of the device that sent this event
 */
class RotaryScrollEvent(
    private val verticalScrollPixels: Float,
    private val horizontalScrollPixels: Float,
    private val uptimeMillis: Long,
    private val deviceId: Int
) {
    /**
     * Equality needs all four fields to match, and only another RotaryScrollEvent can be equal.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is RotaryScrollEvent -> {
                other.verticalScrollPixels == verticalScrollPixels &&
                        other.horizontalScrollPixels == horizontalScrollPixels &&
                        other.uptimeMillis == uptimeMillis &&
                        other.deviceId == deviceId
            }
            else -> false
        }
    }

    /**
     * Combines the same four fields as equals, in declaration order, with the usual 31 multiplier.
     * Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = verticalScrollPixels.hashCode()
        result = 31 * result + horizontalScrollPixels.hashCode()
        result = 31 * result + uptimeMillis.hashCode()
        result = 31 * result + deviceId.hashCode()
        return result
    }

    /**
     * The fields are private, so this is the only place outside the class where their values show
     * up.
     */
    override fun toString(): String {
        return "RotaryScrollEvent(" +
                "verticalScrollPixels=$verticalScrollPixels," +
                "horizontalScrollPixels=$horizontalScrollPixels," +
                "uptimeMillis=$uptimeMillis," +
                "deviceId=$deviceId" +
                ")"
    }
}
