/*
 * Navigation targets; only AccountDestination carries data, a nullable account id.
 */
package ui.state

sealed class Destination {
    class AccountDestination(val accountId: String?) : Destination()
    object HomeDestination : Destination()
    object SettingsDestination : Destination()
    object BackDestination : Destination()
}
