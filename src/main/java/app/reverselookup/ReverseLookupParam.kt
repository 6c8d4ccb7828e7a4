/*
 * Input for a reverse lookup: the phone numbers to resolve and the context in which they came up.
 */
package app.reverselookup

data class ReverseLookupParam(
    val phoneNumbers: List<String>,
    val context: ReverseLookupContext,
) {
    @Suppress("unused")
    enum class ReverseLookupContext(
        val label: String,
    ) {
        /**
         * Each constant's label holds the camelCase string written next to it.
         */
        INCOMING_CALL("incomingCall"),
        OUTGOING_CALL("outgoingCall"),
        INCOMING_MESSAGE("incomingMessage"),
        OUTGOING_MESSAGE("outgoingMessage"),
        INITIAL_IMPORT("initialImport"),
    }
}
