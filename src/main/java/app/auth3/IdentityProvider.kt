/*
 * The three identity providers, each with its lowercase provider string.
 */
package app.auth3

enum class IdentityProvider(val provider: String) {
    GOOGLE("google"),
    FACEBOOK("facebook"),
    APPLE("apple")
}
