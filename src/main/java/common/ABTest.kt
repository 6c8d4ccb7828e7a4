package common

/**
 * An A/B test: its name and the option used until the server assigns one.
 */
data class ABTest(val name: String, val defaultOption: String)
