/*
 * Pairs an identity provider with the token issued by it.
 */
package app.auth3

data class SsoInfo(
    val identityProvider: IdentityProvider,
    val token: String
)
