package utm

/**
 * The UTM tags a campaign link can carry, by their query parameter names.
 */
enum class UtmParameter(val tag: String) {
    SOURCE("utm_source"),
    MEDIUM("utm_medium"),
    CAMPAIGN("utm_campaign"),
    TERM("utm_term"),
    CONTENT("utm_content")
}
