package attributes

/**
 * Names of the user attributes that the app reports to analytics.
 */
object UserAttributes {

    object Keys {
        const val IS_LOGGED_IN = "is_logged_in"
    }

    /**
     * Whether the user granted a permission group.
     */
    object Key {
        const val HAS_ACCESS_TO_CONTACTS = "has_access_to_contacts"
        const val HAS_ACCESS_TO_LOCATION = "has_access_to_location"
        const val HAS_ACCESS_TO_MICROPHONE = "has_access_to_microphone"
        const val HAS_ACCESS_TO_PHONE = "has_access_to_phone"
    }
}
