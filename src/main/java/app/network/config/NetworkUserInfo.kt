/*
 * Read-only view of the current user's access token, timestamp, authentication flag, name and id.
 */
package app.network.config

interface NetworkUserInfo {
    val accessToken: String
    val timestamp: Long
    val isAuthenticated: Boolean
    val userName: String
    val userId: String
}
