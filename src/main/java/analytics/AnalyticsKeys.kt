package analytics

/**
 * Names of the analytics attributes and events that the app logs.
 */
object AnalyticsKeys {

    object Attributes {
        const val HAS_FORWARD_CALLS_TO_VOICEMAIL = "has_forward_calls_to_voicemail"
        const val SHOW_MESSAGE_PREVIEW = "show_message_preview"
    }

    object Braze {
        const val DEFAULT_KEY = "default_key"
    }
}
