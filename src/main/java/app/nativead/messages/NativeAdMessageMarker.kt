package app.nativead.messages

/**
 * Marker identifying a spot where a native ad should be placed in the list of messages
 */
data class NativeAdMessageMarker(val itemId: Long, val isVisible: Boolean)
