package events

/**
 * Names of the events that are sent to Braze.
 */
object BrazeEvents {
    const val VOICEMAIL_PLAYED = "Voicemail Played"
}
