package com.galvidex.textfree.call.util.helpers

/**
 * Helper enum used to differentiate between the different sources of the attribution events
 */
enum class AttributionSource {
    /**
     * The same message type may map to different attribution in each source.
     */
    INBOX,
    CONVERSATION
}
