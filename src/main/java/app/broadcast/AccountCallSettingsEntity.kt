/*
 * Holds one account's pstnRedirect states; the internal state defaults to 0 and the server state
 * to -1.
 */
package app.broadcast

data class AccountCallSettingsEntity(
    val accountId: String,
    val pstnRedirectInternalState: Int = 0,
    val pstnRedirectServerState: Int = -1
)
