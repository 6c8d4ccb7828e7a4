package tracking

/**
 * Names of the analytics attributes set for the voicemail greetings.
 */
object TrackingKeys {

    object Attributes {
        const val CUSTOM_GREETINGS_CREATED = "custom_greetings_created"
        const val HAS_CUSTOM_GREETINGS = "has_custom_greetings"
    }
}
