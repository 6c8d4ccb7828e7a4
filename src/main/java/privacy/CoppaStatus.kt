/*
 * Maps each COPPA state to a nullable Boolean, where null means not set.
 */
package privacy

enum class CoppaStatus(val value: Boolean?) {
    COPPA_ENABLED(true),
    COPPA_DISABLED(false),
    COPPA_NOTSET(null)
}
