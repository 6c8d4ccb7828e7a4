/*
 * Playback state and media path for a voicemail, unplayed by default.
 */
package app.chat.items

data class VoicemailMediaData(
    val isVoicemailPlayed: Boolean = false,
    val mediaPath: String = ""
)
