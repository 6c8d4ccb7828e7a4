/*
 * Lists the places a navigation can start from, each with a lowercase location string; TEAMS maps
 * to "team_sharing" rather than its own name.
 */
package navigation

enum class EntryPoint(
    val location: String,
) {
    DISCOVER("discover"),
    SETTINGS("settings"),
    DEEPLINK("deeplink"),
    EARLY_ACCESS("early_access"),
    MIGRATION("migration"),
    EXPIRED_NUMBER("expired_number"),

    APP_ENTERED("app_entered"),
    SEND_MESSAGE_LIMITED("send_message_limited"),
    TEAMS("team_sharing"),
    HELP("help"),
    OTHER("other"),
    ;
    /**
     * An empty companion lets extension members be declared on EntryPoint.Companion.
     */
    companion object
}
