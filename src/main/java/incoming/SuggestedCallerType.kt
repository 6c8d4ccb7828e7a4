package incoming

/**
 * @see [IncomingCallMetadata.suggestedCallerType]
 * @param value - The string matched by [Companion.fromValue]; unknown values map to [NONE].
 */
enum class SuggestedCallerType(val value: String) {
    COMPANY("organization"),
    PERSON("person"),
    NONE("");

    companion object {
        /**
         * Matching is exact and case-sensitive; empty or unknown strings both yield NONE.
         */
        fun fromValue(value: String) =
            SuggestedCallerType.entries.firstOrNull { it.value == value } ?: NONE
    }
}
